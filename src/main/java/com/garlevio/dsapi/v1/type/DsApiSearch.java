/*
 * Container for a list of search results, with no logic.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiSearch {
    public ArrayList<DsApiSearchResult> results;
}
