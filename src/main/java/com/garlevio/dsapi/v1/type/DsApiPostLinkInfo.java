/*
 * Preview data of a post's link: its URL and expanded URL, domain, title, caption, description,
 * favicon and dates.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiPostLinkInfo {
    public String faviconUrl;
    public Date createdDate;
    public String domain;
    public String name;
    public Date modifiedDate;
    public String caption;
    public String description;
    public String expandedUrl;
    public String title;
    public String url;
}
