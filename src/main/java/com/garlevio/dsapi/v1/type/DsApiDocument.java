/*
 * Holds only the URL at which a document can be fetched.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiDocument {
    public String url;
}
