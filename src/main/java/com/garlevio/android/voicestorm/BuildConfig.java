package com.garlevio.android.voicestorm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.staffhub";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "customClient";
  public static final String BUILD_ID = "2017-9-26-2";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "6.15";
  public static final String AUTH_SERVICE_URL = "https://login.platform.example/v1";
  public static final String APP_NAME = "Staff Hub";
  public static final String BASE_URL_FORMAT = "https://%s/v1";
  public static final String FCM_SENDER_ID = "YOUR_FCM_SENDER_ID";
  public static final String REPORT_POST_RECIPIENT = "help@vendor.example";
  public static final String BASE_DOMAIN = "platform.example";
  public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
  public static final String ACCENT_COLOR = "#ff6c8744";
  public static final String CUSTOM_COMMUNITY = "!HDAF";
  public static final String ENABLE_SHARING_BY_EMAIL = "true";
  public static final String ENABLE_VIEW_INTENT = "false";
  public static final String KEYSTORE_FILE = "Android-Custom-Client";
  public static final String ENABLE_SEND_INTENT = "false";
  public static final String ENABLE_DETAILED_ERR_MSG = "true";
  public static final String ON_BOARDING = "true";
  public static final String ALLOW_INVALID_SSL_CERT = "false";
  public static final String DETECT_ROOTED = "false";
  public static final String FORCE_UNSIGNED = "false";
  public static final String REQUIRE_SSO = "false";
}
