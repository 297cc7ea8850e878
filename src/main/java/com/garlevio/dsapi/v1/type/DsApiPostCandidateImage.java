/*
 * An image offered for a post, with plain and SSL URLs and its dimensions.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostCandidateImage {
    public String sslUrl;
    public int width;
    public String mimeType;
    public String url;
    public int height;
}
