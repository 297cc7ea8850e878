/*
 * A post stream's reference and friendly names, and its mobile-enabled flag.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostStreamDefinition {
    public String referenceName;
    public String friendlyName;
    public boolean mobileEnabled;
}
