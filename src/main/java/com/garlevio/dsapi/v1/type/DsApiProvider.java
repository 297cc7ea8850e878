/*
 * A social network by canonical and display name, with its reactions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiProvider {
    public String canonicalName;
    public String displayName;
    public ArrayList<DsApiProviderReaction> reactions;
}
