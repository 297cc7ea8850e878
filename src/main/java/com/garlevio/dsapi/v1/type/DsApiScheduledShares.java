/*
 * Wraps a list of scheduled shares under the field shares.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiScheduledShares {
    public ArrayList<DsApiScheduledShare> shares;
}
