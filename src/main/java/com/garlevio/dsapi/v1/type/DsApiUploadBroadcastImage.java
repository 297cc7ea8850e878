/*
 * Holds the identifier given to an uploaded broadcast image.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUploadBroadcastImage {
    public String imageIdentifier;
}
