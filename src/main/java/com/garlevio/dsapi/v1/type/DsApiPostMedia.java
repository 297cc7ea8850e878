/*
 * Plain mutable holder for one post media item; DsApiPostMedia$$Parcelable copies each field to
 * and from a Parcel.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostMedia {
    public long duration;
    public String role;
    public String provider;
    public String origin;
    public String name;
    public int width;
    public String description;
    public String html;
    public String mimeType;
    public boolean hasVideoUrl;
    public String url;
    public int height;
}
