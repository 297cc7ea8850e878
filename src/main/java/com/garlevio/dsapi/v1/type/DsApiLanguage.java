/*
 * A language by its ISO code, with its English and native names.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLanguage {
    public String isoCode;
    public String englishName;
    public String nativeName;
}
