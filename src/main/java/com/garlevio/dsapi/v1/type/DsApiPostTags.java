/*
 * Post tags held in a map keyed by string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiPostTags {
    public HashMap<String, DsApiPostTag> tags;
}
