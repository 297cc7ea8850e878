/*
 * Configures the shared API settings and current-user singletons for the app and runs the login
 * flows on top of them. The constructor fills the settings from package and build info and from
 * the customization values. The password login first gets a verifier token, then posts the
 * credentials. The shared user fetch puts a token on the current user, fetches the profile with
 * it, then either commits the tokens and saves the account through DsApiPersister or puts the old
 * token back. checkLoginStatus tries a fixed order of token sources and reports the outcome as an
 * integer code, where negative means failure. reset clears the shared state and builds a new
 * helper.
 */
package com.garlevio.dsapi.v1.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLanguages;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiLoginVerifier;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.net.UnknownHostException;
import java.util.Date;

/**
 * *********************************************************************************************************************
 * Wraps the core API classes and provides functions to encapsulate a valid login
 */
@SuppressWarnings("unused")
public class DsApiHelper {

    private static final String TAG = "DsApiHelper";

    // login result codes, see loginMessages
    private static final int LOGIN_SUCCESSFUL_REFRESH_TOKEN = 3;
    /**
     * Codes of zero or more mean success and negative codes mean failure, which is what
     * checkLoginStatus promises its callers. Codes 2, -1 and -3 have only names in loginMessages,
     * with no constant.
     */
    private static final int LOGIN_SUCCESSFUL_ACCESS_TOKEN = 1;
    private static final int LOGIN_SUCCESSFUL_ALREADY = 0;
    private static final int LOGIN_ERROR_TOKEN = -2;
    private static final int LOGIN_ERROR_NO_CREDENTIALS = -4;
    private static final int LOGIN_ERROR_MUC = -5;
    private static final int LOGIN_ERROR_NO_NETWORK_CONNECTION = -10;
    private static final int LOGIN_ERROR_NETWORK_UNREACHABLE = -20;

    /**
     * Created on first use by getInstance, and set back to null by reset so that the next
     * getInstance builds a new helper.
     */
    private static DsApiHelper instance = null;
    /**
     * Both fields point at process-wide singletons, so clearSession empties them for every other
     * holder as well.
     */
    private DsApiSettings settings = null;
    private DsApiCurrentUser currentUser = null;

    /**
     * Initializes the API settings with the app package and version information
     */
    private DsApiHelper(Context appContext)
    {
        // These fallbacks are used when getPackageInfo throws. It wraps every failure in a
        // RuntimeException, which is caught below, so the settings are still configured.
        String appPackage = "exception";
        String appVersion = "0.0";
        String userString = "Android";
        try
        {
            PackageInfo packageInfo = DsApiPersister.getPackageInfo(appContext);
            // For package "p", versionCode 12 and versionName "1.2" this gives "p; vc:12; vn:1.2".
            appPackage = packageInfo.packageName + "; vc:" + packageInfo.versionCode + "; vn:" + packageInfo.versionName;
            appVersion = packageInfo.versionName;
            userString = "Android; OS " + Build.VERSION.RELEASE + "; SDK " + Build.VERSION.SDK_INT + "; app " + packageInfo.versionName + "; app code " + packageInfo.versionCode;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception in constructor", e);
        }

        // Hostname and community id come from the customization here, but
        // DsApiPersister.initHostname, called by checkLoginStatus, later replaces them with the
        // saved preference values.
        settings = DsApiSettings.getInstance();
        settings.setAppInfo(appVersion, userString);
        settings.setAppPackage(appPackage);

        settings.setApiConfig(DsApiCustomization.getApiConfig());
        settings.setClientId(DsApiCustomization.getClientId());
        settings.setClientSecret(DsApiCustomization.getClientSecret());

        settings.setCommunityId(DsApiCustomization.getCommunityId());
        settings.setHostname(DsApiCustomization.getHostname());

        currentUser = DsApiCurrentUser.getInstance();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // GETTERS, STATE
    //////////////////////////////////////////////////////////////////////////////////

    public synchronized static DsApiHelper getInstance(Context appContext)
    {
        // Synchronized so that two threads calling first get a single helper. The context is used
        // only on the first call and ignored after that.
        if (instance == null)
        {
            instance = new DsApiHelper(appContext);
        }
        return instance;
    }

    public DsApiSettings getSettings()
    {
        return settings;
    }

    public DsApiCurrentUser getCurrentUser()
    {
        return currentUser;
    }

    /**
     * Indicates whether a user is loaded and the session has not expired.
     */
    public boolean isLoggedIn()
    {
        // Because isSessionExpired treats a missing expiration date as expired, a loaded user with
        // no date still counts as logged out.
        return getCurrentUser().getUser() != null && !isSessionExpired();
    }

    /**
     * Returns true if there is no expiration date or it has passed.
     */
    public boolean isSessionExpired()
    {
        Date expDate = getCurrentUser().getExpirationDate();
        Date systemDate = new Date(System.currentTimeMillis());
        // An expiration of 10:00 checked at 10:05 is before now, so this returns true. A null date
        // also returns true.
        return expDate == null || expDate.before(systemDate);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // USER LOGIN
    //////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the current accessToken/user if the call is successful
     */
    @SuppressWarnings("WeakerAccess")
    public static DsApiResponse<DsApiUser> fetchUser(Context context, String accessToken,
                                                     Date expirationDate, String refreshToken, String deviceId)
    {
        // check for token expired
        if (expirationDate.before(new Date()))
        {
            // expirationDate must not be null. An already expired token is rejected here without
            // any network call, and the current user is left unchanged.
            return new DsApiResponse<>(new DsApiError("access_token_expired"));
        }

        // load the current user with the latest profile information
        return fetchUserAndPersist(context, accessToken, expirationDate, refreshToken, deviceId);
    }

    /**
     * Validates a username and password.
     */
    public static DsApiResponse<DsApiLogin> login(Context context, String userName, String password)
    {
        // first get a verifier token
        DsApiResponse<DsApiLoginVerifier> verifyResponse = DsApiMethods.getLoginVerifier();
        // checkLoginStatus also calls this method, passing a refresh token as userName and a
        // device id as password.
        DsApiResponse<DsApiLogin> loginResponse;
        if (!verifyResponse.success)
        {
            // If the verifier request fails, its error and exception are passed on in a login
            // response with no result.
            loginResponse = new DsApiResponse<>(verifyResponse.error, verifyResponse.exception);
        }
        else
        {
            // send the login request using the decoded value for the verifier token
            String verifierToken = LoginTokenCodec.decode(verifyResponse.result.token);
            // The verifier token is decoded before it is sent, and the request is tagged with the
            // Android activity source.
            loginResponse = DsApiMethods.postLoginToken(userName, password, verifierToken,
                    DsApiEnums.UserActivitySourceEnum.Android);
            DsApiUtilities.logResponse(TAG, "postLoginToken", loginResponse);

            // do postlogin actions so that other user profile data is fetched
            if (DsApiUtilities.isSuccessful(loginResponse))
            {
                DsApiLogin loginInfo = loginResponse.result;

                // set token/user in memory
                DsApiResponse<DsApiUser> userResponse = fetchUserAndPersist(context, loginInfo.token,
                        loginInfo.expiration, loginInfo.refreshToken, loginInfo.deviceId);
                // A successful token post is only half of a login. The profile fetch below also
                // sets the shared current user and saves the account.
                if (DsApiUtilities.isSuccessful(userResponse))
                {
                    loginResponse.result.user = userResponse.result;
                }
                else
                {
                    // The result still holds the token data, but error and exception now describe
                    // the failed profile fetch.
                    loginResponse.error = userResponse.error;
                    loginResponse.exception = userResponse.exception;
                }
            }
        }

        // return the result
        return loginResponse;
    }


    /**
     * Fetches the user with the given token and saves the account on success, restores the previous token on failure.
     */
    @WorkerThread
    private static DsApiResponse<DsApiUser> fetchUserAndPersist(Context context,
                                                                String accessToken, Date expirationDate,
                                                                String refreshToken, String deviceId)
    {
        // backup current values so we can revert on failure
        DsApiCurrentUser currentUser = DsApiHelper.getInstance(context).getCurrentUser();
        // Only the access token and expiration date are backed up. The refresh token, device id
        // and user are not touched until the fetch succeeds, so nothing else needs restoring.
        String nativeAccessToken = currentUser.getAccessToken();
        Date nativeExpirationDate = currentUser.getExpirationDate();

        // temporarily set the token used to fetch the user
        currentUser.setAccessToken(accessToken);
        // getUser takes no token argument, so the temporary token must be on the shared current
        // user before the call.
        currentUser.setExpirationDate(expirationDate);

        // fetch the user with the temporary token
        DsApiResponse<DsApiUser> userResponse = DsApiMethods.getUser(3);
        DsApiUtilities.logResponse(TAG, "getUser", userResponse);

        // update settings, put back original values if failure
        if (DsApiUtilities.isSuccessful(userResponse))
        {
            // clear also erases the temporary token set above, which is why every value is set
            // again right after it.
            currentUser.clear(); // clear previous values before the new ones are copied in
            currentUser.setAccessToken(accessToken);
            currentUser.setExpirationDate(expirationDate);
            currentUser.setRefreshToken(refreshToken);
            currentUser.setDeviceId(deviceId);
            currentUser.setUser(userResponse.result);

            DsApiSettings settings = DsApiSettings.getInstance();

            // check if persistent auth is enabled and the tokens can be kept
            String saveDeviceId = null;
            // These stay null unless persistent authentication is on. saveAccount then leaves out
            // the refresh token and device id and stores null for the access token and date, and
            // null values are removed from the saved account map.
            String saveRefreshToken = null;
            String saveAccessToken = null;
            Date saveExpirationDate = null;
            // If the private mobile community info has not been loaded yet, for example because
            // ensureCommunityInfo was never called, the tokens are not kept.
            if (settings.getPrivateMobileCommunityInfo() != null
                    && settings.getPrivateMobileCommunityInfo().isUsePersistentAuthenticationEnabled)
            {
                // save tokens only if persistent auth is enabled
                saveDeviceId = deviceId;
                saveRefreshToken = refreshToken;
                saveAccessToken = accessToken;
                saveExpirationDate = expirationDate;
            }

            // save the account to preferences
            DsApiPersister.saveAccount(context, saveAccessToken, saveExpirationDate,
                    saveRefreshToken, saveDeviceId, userResponse.result,
                    settings.getHostname(), settings.getCommunityId(), settings.getSphere());
        }
        else
        {
            // On failure the previous token is put back, so a failed login leaves any existing
            // session usable.
            currentUser.setAccessToken(nativeAccessToken);
            currentUser.setExpirationDate(nativeExpirationDate);
        }

        return userResponse;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // DS API HELPER METHODS
    //////////////////////////////////////////////////////////////////////////////////

    // Names of the login result codes
    private final static SparseArray<String> loginMessages = new SparseArray<>(7);
    static
    {
        // Unlike the constants, the entries for 2, -1 and -3 are keyed by literal numbers.
        loginMessages.put(LOGIN_SUCCESSFUL_REFRESH_TOKEN, "LOGIN_SUCCESSFUL_REFRESH_TOKEN");
        loginMessages.put(2, "LOGIN_SUCCESSFUL_PASSWORD");
        loginMessages.put(LOGIN_SUCCESSFUL_ACCESS_TOKEN, "LOGIN_SUCCESSFUL_ACCESS_TOKEN");
        loginMessages.put(LOGIN_SUCCESSFUL_ALREADY, "LOGIN_SUCCESSFUL_ALREADY");
        loginMessages.put(-1, "LOGIN_SPHERE_NOT_FOUND ");
        loginMessages.put(LOGIN_ERROR_TOKEN, "LOGIN_ERROR_TOKEN");
        loginMessages.put(-3, "LOGIN_ERROR_PASSWORD");
        loginMessages.put(LOGIN_ERROR_NO_CREDENTIALS, "LOGIN_ERROR_NO_CREDENTIALS");
        loginMessages.put(LOGIN_ERROR_MUC, "LOGIN_ERROR_MUC");
        loginMessages.put(LOGIN_ERROR_NO_NETWORK_CONNECTION, "LOGIN_ERROR_NO_NETWORK_CONNECTION");
        loginMessages.put(LOGIN_ERROR_NETWORK_UNREACHABLE, "LOGIN_ERROR_NETWORK_UNREACHABLE");
    }

    public static String getLoginMessage(int resultCode)
    {
        // return string identifier or number representation
        String result = null;
        if (loginMessages != null)
        {
            result = loginMessages.get(resultCode);
            // An unknown code makes get return null, and that falls through to the number. For
            // example, -7 returns "-7" and -4 returns "LOGIN_ERROR_NO_CREDENTIALS".
            if (!TextUtils.isEmpty(result))
            {
                return result;
            }
        }
        return Integer.toString(resultCode);
    }

    /**
     * Calculates the correct value to return from the 'login error'
     */
    private static int getLoginErrorCode(Context context, DsApiResponse<?> response)
    {
        // 1- unknown host or no connectivity
        if (response.exception instanceof UnknownHostException)
        {
            // A failed host lookup while the device reports a network gives -20 (unreachable).
            // With no network at all it gives -10.
            return Utilities.isNetworkAvailable(context) ? LOGIN_ERROR_NETWORK_UNREACHABLE : LOGIN_ERROR_NO_NETWORK_CONNECTION;
        }
        // 2- MUC error
        if (ErrorUtils.isMemberUsageComplianceError(response.error))
        {
            return LOGIN_ERROR_MUC;
        }
        // 3- any other error
        return LOGIN_ERROR_TOKEN;
    }

    /**
     * Checks if the current login is valid and returns a login code. This code runs on a background thread.
     *
     * @return  the login code <0 if something failed, >=0 if successful
     */
    @WorkerThread
    public static int checkLoginStatus(Context context)
    {
        // This must run on a worker thread, because each step below may make blocking network
        // calls.
        DsApiCurrentUser user = DsApiHelper.getInstance(context).getCurrentUser();
        // Loads the saved hostname and community id into the settings before any request is made,
        // so the calls below go to the saved account's server.
        DsApiPersister.initHostname(context);
        // Zero means no failure has been recorded yet. Each failed step overwrites this with its
        // own negative code.
        int errorCode = 0;

        // 1- holdover from current runtime session
        if (!TextUtils.isEmpty(user.getAccessToken()) && !user.isExpired())
        {
            // If a user is already loaded there is no network call. Otherwise the profile is
            // fetched with the in-memory token.
            if (user.getUser() != null)
            {
                return LOGIN_SUCCESSFUL_ALREADY;
            }
            DsApiResponse<DsApiUser> userResponse = DsApiMethods.getUser(3);
            DsApiUtilities.logResponse(TAG, "getUser", userResponse);
            if (DsApiUtilities.isSuccessful(userResponse))
            {
                user.setUser(userResponse.result);
                return LOGIN_SUCCESSFUL_ALREADY;
            }
            errorCode = getLoginErrorCode(context, userResponse);
        }

        // 2- saved access token
        DsApiPersister.AccessSettings accessSettings = DsApiPersister.loadAccessSettings(context);
        // Valid saved values replace the in-memory token. If they are missing or invalid, the
        // token from step 1 stays and is tried once more below.
        if (accessSettings != null && !accessSettings.isInvalid())
        {
            user.setAccessToken(accessSettings.accessToken);
            user.setExpirationDate(accessSettings.expirationDate);
        }
        if (!TextUtils.isEmpty(user.getAccessToken()) && !user.isExpired())
        {
            DsApiResponse<DsApiUser> userResponse = DsApiMethods.getUser(3);
            DsApiUtilities.logResponse(TAG, "getUser", userResponse);
            if (DsApiUtilities.isSuccessful(userResponse))
            {
                user.setUser(userResponse.result);
                return LOGIN_SUCCESSFUL_ACCESS_TOKEN;
            }
            errorCode = getLoginErrorCode(context, userResponse);
        }

        // 3- refresh token and device id held in memory
        if (!TextUtils.isEmpty(user.getRefreshToken()) && !TextUtils.isEmpty(user.getDeviceId()))
        {
            // A successful login has already set the user and tokens through fetchUserAndPersist,
            // so only the code is returned.
            DsApiResponse<DsApiLogin> loginResponse = login(context, user.getRefreshToken(), user.getDeviceId());
            if (DsApiUtilities.isSuccessful(loginResponse))
            {
                return LOGIN_SUCCESSFUL_REFRESH_TOKEN;
            }
            errorCode = getLoginErrorCode(context, loginResponse);
        }

        // 4- refresh token
        DsApiPersister.RefreshSettings refreshSettings = DsApiPersister.loadRefreshSettings(context);
        if (refreshSettings != null && !refreshSettings.isIncomplete())
        {
            // Same refresh login as step 3, but using the values saved in preferences.
            DsApiResponse<DsApiLogin> loginResponse = login(context, refreshSettings.refreshToken, refreshSettings.deviceId);
            if (DsApiUtilities.isSuccessful(loginResponse))
            {
                return LOGIN_SUCCESSFUL_REFRESH_TOKEN;
            }
            else
            {
                // The session is cleared, and this step's error is returned directly, so any
                // earlier errorCode is dropped.
                user.clear();
                return getLoginErrorCode(context, loginResponse);
            }
        }
        // Reached only when no saved refresh values exist. The in-memory user is cleared so that
        // isLoggedIn reports false.
        user.clear();

        // gave up, never got a login, use the last error code if there was one
        return errorCode < 0 ? errorCode : LOGIN_ERROR_NO_CREDENTIALS;
    }

    /**
     * Loads whatever community info is missing, returns true if all loads succeeded.
     */
    public boolean ensureCommunityInfo()
    {
        // Each item is fetched only if it is missing, and one failure does not stop the later
        // loads. Calling this again fetches only what is still null.
        boolean success = true;
        if (settings.getCommunityInfo() == null)
        {
            DsApiResponse<DsApiCommunityInfo> communityInfoResponse = DsApiMethods.getCommunityInfo();
            DsApiUtilities.logResponse(TAG, "getCommunityInfo", communityInfoResponse);
            if (DsApiUtilities.isSuccessful(communityInfoResponse))
            {
                settings.setCommunityInfo(communityInfoResponse.result);
            }
            else
            {
                success = false;
            }
        }
        if (settings.getPrivateMobileCommunityInfo() == null)
        {
            DsApiResponse<DsApiPrivateMobileCommunityInfo> pmsInfoResponse = DsApiMethods.getPrivateMobileCommunityInfo();
            DsApiUtilities.logResponse(TAG, "getPrivateMobileCommunityInfo", pmsInfoResponse);
            if (DsApiUtilities.isSuccessful(pmsInfoResponse))
            {
                settings.setPrivateMobileCommunityInfo(pmsInfoResponse.result);
            }
            else
            {
                success = false;
            }
        }
        if (settings.getProviders() == null)
        {
            DsApiResponse<DsApiProviders> providerResponse = DsApiMethods.getProviders(DsApiEnums.ProviderListTypeEnum.AddChannel);
            DsApiUtilities.logResponse(TAG, "getProviders", providerResponse);
            if (DsApiUtilities.isSuccessful(providerResponse))
            {
                settings.setProviders(providerResponse.result);
            }
            else
            {
                success = false;
            }
        }
        if (settings.getLanguages() == null)
        {
            DsApiResponse<DsApiLanguages> languagesResponse = DsApiMethods.getUtilityLanguages();
            DsApiUtilities.logResponse(TAG, "getUtilityLanguages", languagesResponse);
            if (DsApiUtilities.isSuccessful(languagesResponse))
            {
                // Only the list inside the response is stored, not the wrapper.
                settings.setLanguages(languagesResponse.result.languages);
            }
            else
            {
                success = false;
            }
        }
        if (settings.getDivisions() == null)
        {
            DsApiResponse<DsApiDivisions> divisionsResponse = DsApiMethods.getDivisions();
            DsApiUtilities.logResponse(TAG, "getDivisions", divisionsResponse);
            if (DsApiUtilities.isSuccessful(divisionsResponse))
            {
                settings.setDivisions(divisionsResponse.result);
            }
            else
            {
                success = false;
            }
        }
        return success;
    }

    public static void loadLeaderboards()
    {
        // always reload
        Caches.clearLeaderboards();
        // The cache is cleared before the request, so a failed request leaves it empty instead of
        // stale.
        DsApiResponse<DsApiLeaderboardList> leaderboardsResponse = DsApiMethods.getLeaderboards();
        DsApiUtilities.logResponse(TAG, "getLeaderboards", leaderboardsResponse);
        if (DsApiUtilities.isSuccessful(leaderboardsResponse))
        {
            Caches.putLeaderboards(leaderboardsResponse.result.leaderboards);
        }
    }

    /**
     * Clears the current user and the settings
     */
    private void clearSession()
    {
        // Both objects are process-wide singletons, so anything holding them sees the cleared
        // state.
        currentUser.clear();
        settings.clear();
    }

    /**
     * Clears in-memory settings and re-initializes settings
     */
    public static void reset(Context appContext)
    {
        // reset cookies
        WebViewUtils.clearAllCookies();

        // clear session, reset
        if (instance != null)
        {
            // The session is cleared before the reference is dropped, because the singletons
            // outlive this helper. The getInstance call that follows then configures the settings
            // again from the customization.
            instance.clearSession();
            instance = null;
        }

        // create a new helper
        getInstance(appContext);
    }
}
