/*
 * Flags of what one recipient did with a broadcast and its post.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiBroadcastRecipient {
    public boolean hasViewed;
    public boolean hasReadConfirmed;
    public boolean hasViewedPost;
    public boolean hasSharedPost;
}
