/*
 * A broadcast's totals of views, read confirmations and unique post views and shares.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiBroadcastStats {
    public long views;
    public long readConfirmations;
    public long uniquePostViews;
    public long uniquePostShares;
}
