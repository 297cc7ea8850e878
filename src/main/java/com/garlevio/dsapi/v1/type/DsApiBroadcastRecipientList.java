/*
 * Carries the broadcast's aggregate stats together with one page of recipients, all as public
 * fields.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

/**
 * One page of a broadcast's recipients: next is the offset after this page, total the count of all.
 */
public class DsApiBroadcastRecipientList {
    public ArrayList<DsApiBroadcastRecipient> recipients;
    public DsApiBroadcastStats stats;
    public long next;
    public long total;
}
