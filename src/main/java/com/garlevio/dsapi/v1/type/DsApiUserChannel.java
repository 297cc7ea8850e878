/*
 * One of a user's linked social channels, with its audience counts, pictures, sharing flags,
 * points and statistics; provider and status arrive as strings and are read as enums through the
 * getters.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiUserChannel {
    public String sourceDisplayName;
    public long userChannelId;
    public String displayName;
    public int reach;
    public HashMap<String, DsApiImageInfo> profilePictureImages;
    public boolean sharable;
    public long userId;
    public String providerUserId;
    public int posts;
    public String url;
    public int friends;
    public boolean authRequired;
    public int followers;
    public String provider;
    public boolean sharingDefault;
    public int following;
    public String name;
    public int views;
    public long pointBalance;
    public String status;
    public DsApiPostStatistics statistics;

    /**
     * A null or unknown provider gives null.
     */
    public DsApiEnums.ChannelTypeEnum getProvider() {
        // valueOf needs an exact ChannelTypeEnum constant name; null and any other string throw,
        // and the catch returns null.
        try {
            return DsApiEnums.ChannelTypeEnum.valueOf(provider);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same conversion, against UserChannelStatusEnum.
     */
    public DsApiEnums.UserChannelStatusEnum getStatus() {
        try {
            return DsApiEnums.UserChannelStatusEnum.valueOf(status);
        } catch (Exception e) {
            return null;
        }
    }
}
