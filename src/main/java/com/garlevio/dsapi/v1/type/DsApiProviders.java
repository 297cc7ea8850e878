/*
 * Held as a HashMap, so the order of iteration is not defined.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

/**
 * The community's social networks, keyed by channel type name.
 */
public class DsApiProviders {
    public HashMap<String, DsApiProvider> providers;
}
