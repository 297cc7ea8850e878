/*
 * Wraps a list of broadcasts under the field broadcasts.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiBroadcastInfoList {
    public ArrayList<DsApiBroadcastInfo> broadcasts;
}
