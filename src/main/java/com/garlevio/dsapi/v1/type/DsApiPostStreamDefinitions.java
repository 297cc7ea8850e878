/*
 * Stream definitions held in a map keyed by string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiPostStreamDefinitions {
    public HashMap<String, DsApiPostStreamDefinition> streams;
}
