/*
 * Two public strings, filled as a pair from one reply.
 */
package com.garlevio.dsapi.v1.type;

/**
 * Where to upload a post's video, and the ticket that completes the upload.
 */
public class DsApiStartUploadPostVideo {
    public String url;
    public String ticket;
}
