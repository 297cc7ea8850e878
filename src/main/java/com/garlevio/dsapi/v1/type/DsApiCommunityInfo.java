/*
 * The community's names, logo images keyed by string, sharing switches, post guidance and
 * providers; the two post policies arrive as strings and are read as AllowOrRequireEnum through
 * the getters.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

/**
 * The community's public information and settings.
 */
public class DsApiCommunityInfo {
    public String communityName;
    public String translatedCommunityName;
    public HashMap<String, DsApiImageInfo> mobileStyledLogoImage;
    public String ssoLogoutUrl;
    public boolean enableDivisons;
    public boolean enableShareByEmail;
    public boolean enableNativeMobileSharing;
    public boolean useCategoriesForContent;
    public String allowUsersToTagPosts;
    public String allowUsersToCategorizePosts;
    public String postGuidelineText;
    public String postSubmissionConfirmation;
    /**
     * Keyed by string, in the same shape as DsApiProviders.
     */
    public HashMap<String, DsApiProvider> providers;

    /**
     * A null or unknown policy gives null.
     */
    public DsApiEnums.AllowOrRequireEnum getAllowUsersToTagPosts() {
        try {
            // Enum.valueOf throws NullPointerException for a null name and
            // IllegalArgumentException for any string that is not an exact constant name, a
            // different case included; catching Exception turns both into null.
            return DsApiEnums.AllowOrRequireEnum.valueOf(allowUsersToTagPosts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same conversion as getAllowUsersToTagPosts, for the categorize policy.
     */
    public DsApiEnums.AllowOrRequireEnum getAllowUsersToCategorizePosts() {
        try {
            return DsApiEnums.AllowOrRequireEnum.valueOf(allowUsersToCategorizePosts);
        } catch (Exception e) {
            return null;
        }
    }
}
