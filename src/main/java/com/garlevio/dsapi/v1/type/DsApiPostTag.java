/*
 * A tag's name, value and URL-safe name.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostTag {
    public String name;
    public String value;
    public String urlSafeName;
}
