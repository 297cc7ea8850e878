/*
 * One type-ahead match with its images, provider, name, id, email and whitelist flag; the type
 * string is read as SearchRequestResponseType and gives null unless it is an exact constant name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiTypeAheadResult {
    public HashMap<String, DsApiImageInfo> images;
    public String provider;
    public String name;
    public String id;
    public String type;
    public boolean isWhitelisted;
    public String email;

    /**
     * A null or unknown type gives null.
     */
    public DsApiEnums.SearchRequestResponseType getType() {
        try {
            return DsApiEnums.SearchRequestResponseType.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }
}
