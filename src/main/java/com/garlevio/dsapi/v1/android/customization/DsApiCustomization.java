/*
 * Keeps the build's customization in one static Settings object and offers its values through
 * static getters that read that object at each call, so after setApiConfig every later read sees
 * the new values. The FCM sender id and the Flurry key come from BuildConfig instead and don't
 * follow the installed Settings.
 */
package com.garlevio.dsapi.v1.android.customization;

import com.garlevio.android.voicestorm.BuildConfig;

/**
 * The build's customization: which platform and community the app is made for. The values come
 * from one Settings object, DsApiCustomizationImpl unless another is installed with setApiConfig
 * (a test or the start command points the app at a local server that way).
 */
public class DsApiCustomization {

    /**
     * The customization values of one build.
     */
    public interface Settings {
        /** The platform's host, used until a community is chosen. */
        String getDomain();

        /** The API root URL with a %s where the community's hostname goes. */
        String getUrlFormat();

        /** The URL of the login service that finds communities. */
        String getLoginUrl();

        /** The code of the community this build is made for; empty for none. */
        String getAppTag();

        String getAppId();

        String getAppKey();

        boolean isFeatureOne();

        boolean isFeatureTwo();

        /** Root detection. */
        boolean isFeatureThree();

        /** Onboarding. */
        boolean isFeatureFour();
    }

    /**
     * Replaced as a whole by setApiConfig and never restored here, so whoever installs another
     * object must put a DsApiCustomizationImpl back, as the tests' teardown does.
     */
    private static Settings current = new DsApiCustomizationImpl();

    public static Settings getApiConfig() {
        return current;
    }

    /**
     * Takes effect at once for every static getter here; a null argument is stored and makes each
     * of them throw NullPointerException.
     */
    public static void setApiConfig(Settings settings) {
        current = settings;
    }

    /**
     * The client id and secret are the Settings' app id and app key.
     */
    public static String getClientId() {
        return current.getAppId();
    }

    public static String getClientSecret() {
        return current.getAppKey();
    }

    public static String getHostname() {
        return current.getDomain();
    }

    /**
     * Returns getAppTag's community code, not getDomain's host.
     */
    public static String getSphereHost() {
        return current.getAppTag();
    }

    /**
     * No community id is built in; the community is found by its code.
     */
    public static long getCommunityId() {
        return 0L;
    }

    public static boolean isRootDetectionEnabled() {
        return current.isFeatureThree();
    }

    public static boolean isOnboardingEnabled() {
        return current.isFeatureFour();
    }

    public static String getFcmSenderId() {
        return BuildConfig.FCM_SENDER_ID;
    }

    public static String getFlurryApiKey() {
        return BuildConfig.FLURRY_API_KEY;
    }

    /**
     * This build has no logo of its own, so the community's is shown.
     */
    public static Integer getCustomLogo() {
        return null;
    }
}
