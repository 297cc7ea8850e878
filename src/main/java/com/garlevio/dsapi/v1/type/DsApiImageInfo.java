/*
 * One image rendition: URL, pixel width and height, MIME type and a size label.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiImageInfo {
    public String size;
    public int width;
    public String mimeType;
    public String url;
    public int height;
}
