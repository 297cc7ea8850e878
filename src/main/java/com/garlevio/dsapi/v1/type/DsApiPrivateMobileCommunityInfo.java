/*
 * Plain holder for a community's mobile configuration: text settings, feature flags, limits,
 * colours and nested layout and password rules. Three settings are stored as raw strings but
 * offered as enums through getter and setter pairs. Each getter parses its string with valueOf and
 * returns null when it cannot. Each setter stores the enum's toString text, so a getter reads a
 * value back only when that text equals a constant name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPrivateMobileCommunityInfo {
    /**
     * Raw string behind getRegistrationPrivacyType and setRegistrationPrivacyType. It can hold
     * text that matches no enum constant.
     */
    public String registrationPrivacyType;
    public String termsAndConditionsLevel;
    public String externalAuthenticationBehavior;
    public String termsAndConditionsText;
    public String termsAndConditionsTitle;
    public String aboutPageText;
    public String packageName;
    public boolean isAnonymousNewsFeedAccessAllowed;
    public boolean isOrganizationalHierarchyEnabled;
    public String primaryArticleStreamReferenceName;
    public boolean isMessagesEnabled;
    public boolean isInviteContactsEnabled;
    public boolean isFacebookMessengerEnabled;
    public boolean isMemberToMemberMessagesEnabled;
    public boolean isMemberToMemberInvitesEnabled;
    public boolean bypassConnectChannelsDuringSignup;
    public boolean uploadAddressBookContacts;
    public boolean isAccountVerificationRequired;
    public String defaultInterfaceLanguage;
    public String iOSAppMinimumVersion;
    public String androidAppMinimumVersion;
    public String iOSAppDownloadUrl;
    public String androidAppDownloadUrl;
    public int maxNumberOfScheduledShares;
    public boolean enableSsoMixedMode;
    public boolean isBiometricAuthenticationEnabled;
    public boolean showShareButtonOnSocialPosts;
    public boolean enableSuggestedShareText;
    public boolean enableSuggestedShareTextForFacebook;
    public ArrayList<String> whitelistDomains;
    public boolean ssoEnabled;
    public boolean isSmsEnabled;
    public boolean allowAutoBroadcastOnUserImport;
    public String mobileTintColor;
    public String mobileAccentColor;
    public boolean isUsePersistentAuthenticationEnabled;
    public DsApiPrivateCommunityLayout layout;
    public boolean instagramSupportEnabled;
    public long maximumVideoFileSize;
    public DsApiPasswordComplexity passwordComplexity;

    /**
     * Returns null when the field is null, because valueOf throws NullPointerException on a null
     * name. It also returns null when the text is not exactly a constant name, because valueOf is
     * case-sensitive. Both exceptions are caught and ignored.
     */
    public DsApiEnums.RegistrationPrivacyTypeEnum getRegistrationPrivacyType() {
        DsApiEnums.RegistrationPrivacyTypeEnum rpte = null;
        try { rpte = DsApiEnums.RegistrationPrivacyTypeEnum.valueOf(registrationPrivacyType); } catch (Exception e){};
        return rpte;
    }
    /**
     * A null argument throws NullPointerException from toString before the field changes.
     */
    public void setRegistrationPrivacyType(DsApiEnums.RegistrationPrivacyTypeEnum rpte) {
        registrationPrivacyType = rpte.toString();
    }

    /**
     * Same parsing rule as getRegistrationPrivacyType: null or unmatched text gives null rather
     * than an exception.
     */
    public DsApiEnums.TermsAndConditionsLevelEnum getTermsAndConditionsLevel() {
        DsApiEnums.TermsAndConditionsLevelEnum tacle = null;
        try { tacle = DsApiEnums.TermsAndConditionsLevelEnum.valueOf(termsAndConditionsLevel); } catch (Exception e){};
        return tacle;
    }
    public void setTermsAndConditionsLevel(DsApiEnums.TermsAndConditionsLevelEnum tacle) {
        termsAndConditionsLevel = tacle.toString();
    }

    /**
     * Returns null for a null field or for text that names no ExternalAuthenticationBehaviorEnum
     * constant.
     */
    public DsApiEnums.ExternalAuthenticationBehaviorEnum getExternalAuthenticationBehavior() {
        DsApiEnums.ExternalAuthenticationBehaviorEnum eabe = null;
        try { eabe = DsApiEnums.ExternalAuthenticationBehaviorEnum.valueOf(externalAuthenticationBehavior); } catch (Exception e){};
        return eabe;
    }
    /**
     * Passing null throws NullPointerException; the stored string is the enum's toString text.
     */
    public void setExternalAuthenticationBehavior(DsApiEnums.ExternalAuthenticationBehaviorEnum eabe) {
        externalAuthenticationBehavior = eabe.toString();
    }
}
