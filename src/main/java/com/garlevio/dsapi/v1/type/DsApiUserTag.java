/*
 * A user tag's name and value.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserTag {
    public String name;
    public String value;
}
