/*
 * A badge's name, description, value and URL.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserBadge {
    public String name;
    public String description;
    public String value;
    public String url;
}
