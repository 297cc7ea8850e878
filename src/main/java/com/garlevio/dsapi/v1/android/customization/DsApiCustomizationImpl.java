/*
 * Supplies fixed values for the Settings interface: a domain, a URL format with one %s slot, a
 * login URL, an app tag, an app id and key, and four feature flags. Every getter returns a
 * constant, so changing a setting means editing this class.
 */
package com.garlevio.dsapi.v1.android.customization;

public class DsApiCustomizationImpl implements DsApiCustomization.Settings {

    @Override
    public String getDomain() {
        return "platform.example";
    }

    @Override
    public String getUrlFormat() {
        return "https://%s/v1";
    }

    @Override
    public String getLoginUrl() {
        return "https://login.platform.example/v1";
    }

    @Override
    public String getAppTag() {
        return "!HDAF";
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public boolean isFeatureOne() { return Boolean.parseBoolean("true"); }

    @Override
    public boolean isFeatureTwo() {
        return Boolean.parseBoolean("true");
    }

    @Override
    public boolean isFeatureThree() {
        return Boolean.parseBoolean("false");
    }

    @Override
    public boolean isFeatureFour() {
        return Boolean.parseBoolean("true");
    }

}
