/*
 * One search hit, holding the post it found.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSearchResult {
    public DsApiPost post;
}
