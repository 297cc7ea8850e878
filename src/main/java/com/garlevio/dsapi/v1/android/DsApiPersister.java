package com.garlevio.dsapi.v1.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * *********************************************************************************************************************
 * Persist values to preferences and manage upgrades
 */
@SuppressWarnings("unused")
public class DsApiPersister {

    // preference keys:
    // pref101 -- app version code that wrote the preferences
    // pref102/pref103 -- access token and its expiration date
    // pref104/pref105 -- user id and user name
    // pref106/pref108 -- removed when an account is saved
    // pref107 -- hostname
    // pref109/pref110 -- FCM registration token and the app version code it was saved with
    // pref111 -- JSON list of the accounts on this device
    // pref112 -- active account index
    // pref113/pref114 -- community id and sphere name
    // pref115/pref116 -- refresh token and device id
    // pref117 -- account color
    // pref118 -- whether persistent authentication is enabled
    // pref119 -- whether the FCM token is registered with the server

    static final List<String> accountPrefKeys = Arrays.asList("pref102", "pref103", "pref115", "pref116", "pref104", "pref105",
            "pref113", "pref114", "pref107", "pref117", "pref118");
    /**
     * accountPrefKeys is handed to putAccountKeys on every account save. syncPrefKeys is the
     * subset without tokens, expiration, device id and hostname.
     */
    static final List<String> syncPrefKeys = Arrays.asList("pref104", "pref105", "pref113", "pref114", "pref117", "pref118");

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    static
    {
        // The pattern carries no zone, so UTC is set for both format and parse. An instant at
        // 14:30 in a UTC+2 zone is stored with time 12:30:00, and milliseconds are dropped on
        // save.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns whether the preference store is available.
     */
    public synchronized static boolean hasPreferences(Context context) {
        return PreferenceStore.hasPreferences();
    }

    /**
     * Clears the preferences if they were saved by a newer app version.
     */
    public synchronized static void clearIncompatiblePreferences(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            PreferenceStore preferences = openPreferences(context);
            int savedVersionCode = preferences.getInt("pref101", 0);

            // Preferences are cleared only on a downgrade. A missing pref101 reads as 0, so
            // preferences without a saved version code are kept.
            if (packageInfo.versionCode < savedVersionCode) {
                Log.w("DsApiPersister", "Clearing incompatible version preferences (" + savedVersionCode + ")");
                clearPreferences(context);
            }
        } catch (Exception e) {
            Log.e("DsApiPersister", "initPreferences", e);
        }
    }

    public synchronized static void initHostname(Context context)
    {
        try
        {
            PreferenceStore preferences = openPreferences(context);
            DsApiSettings settings = DsApiSettings.getInstance();
            // Missing keys give a null hostname and community id 0, and these overwrite whatever
            // was set before.
            settings.setHostname(preferences.getString("pref107", null));
            settings.setCommunityId(preferences.getLong("pref113", 0L));
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in initHostname", e);
        }
    }

    /**
     * Tuple of access token, expiration date and user id
     */
    public static class AccessSettings
    {
        public AccessSettings(String accessToken, Date expirationDate, int userId)
        {
            this.accessToken = accessToken;
            this.expirationDate = expirationDate;
            this.userId = userId;
        }

        public String accessToken;
        public Date expirationDate;
        public int userId;

        public boolean isInvalid()
        {
            // All three must be present; a user id of 0 marks it missing.
            return userId == 0 || expirationDate == null || TextUtils.isEmpty(accessToken);
        }

        @Override
        public String toString()
        {
            return "AccessSettings{" +
                    "accessToken='" + accessToken + '\'' +
                    ", expirationDate=" + expirationDate +
                    ", userId=" + userId +
                    '}';
        }
    }

    public static AccessSettings loadAccessSettings(Context context)
    {
        // get currently logged in account information
        PreferenceStore preferences = openPreferences(context);
        String accessToken = preferences.getString("pref102", null);
        String expirationDateString = preferences.getString("pref103", null);
        Date expirationDate = null;
        if (!TextUtils.isEmpty(expirationDateString))
        {
            // An unparsable date leaves expirationDate null, which makes isInvalid true.
            try { expirationDate = dateFormat.parse(expirationDateString); } catch (ParseException e) { /* expirationDate is null */ }
        }
        int userId = preferences.getInt("pref104", 0);

        return new AccessSettings(accessToken, expirationDate, userId);
    }

    /**
     * Tuple of refresh token and device id
     */
    public static class RefreshSettings
    {
        public RefreshSettings(String refreshToken, String deviceId)
        {
            this.refreshToken = refreshToken;
            this.deviceId = deviceId;
        }

        public String refreshToken;
        public String deviceId;

        public boolean isIncomplete()
        {
            // Both values are needed; either one empty makes the settings incomplete.
            return TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(deviceId);
        }

        @Override
        public String toString()
        {
            return "RefreshSettings{" +
                    "refreshToken='" + refreshToken + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    '}';
        }
    }

    public static RefreshSettings loadRefreshSettings(Context context)
    {
        // get currently logged in account information
        PreferenceStore preferences = openPreferences(context);
        String refreshToken = preferences.getString("pref115", null);
        String deviceId = preferences.getString("pref116", null);

        return new RefreshSettings(refreshToken, deviceId);
    }

    /**
     * *********************************************************************************************************************
     * Account information that is persisted locally on the phone.
     */
    public static class Account
    {
        /**
         * Reads an account from its saved values
         */
        Account(Map<String, String> dictionary)
        {
            // Missing or empty values fall back to "0". A non-numeric stored id throws
            // NumberFormatException out of the constructor.
            userId = Long.parseLong(getValueOrDefault(dictionary, "pref104", "0"));
            userName = getValueOrDefault(dictionary, "pref105", null);
            communityId = Long.parseLong(getValueOrDefault(dictionary, "pref113", "0"));
            sphereName = getValueOrDefault(dictionary, "pref114", "");
            String colorCode = getValueOrDefault(dictionary, "pref117", null);
            // color stays null when no code is saved.
            if (!TextUtils.isEmpty(colorCode))
            {
                color = Color.parseColor(colorCode); // will throw illegal argument exception if not a color
            }
            // Any value other than "true", ignoring case, reads as false.
            persistent = Boolean.parseBoolean(getValueOrDefault(dictionary, "pref118", "false"));
        }

        public long userId;
        public String userName;
        public long communityId;
        public String sphereName;
        public @ColorInt Integer color;
        public boolean persistent;

        public static String getValueOrDefault(Map<String, String> dictionary, String key, String defaultValue)
        {
            String result = dictionary.get(key);
            // An empty string is treated the same as a missing key.
            if (TextUtils.isEmpty(result))
            {
                result = defaultValue;
            }
            return result;
        }

        @Override
        public String toString()
        {
            return "Account(" +
                    userId + "," +
                    userName + "," +
                    "\"" + sphereName + "\"," +
                    communityId + ")";
        }
    }

    /**
     * @return the number of accounts saved on the device
     */
    public synchronized static int getAccountCount(Context context)
    {
        PreferenceStore preferences = openPreferences(context);
        List<Map<String, String>> accounts = preferences.getAccountMaps();
        return accounts.size();
    }

    /**
     * @return list of accounts saved on the device
     */
    public synchronized static List<Account> getAccounts(Context context)
    {
        PreferenceStore preferences = openPreferences(context);
        List<Map<String, String>> accountDictionaries = preferences.getAccountMaps();
        return toAccounts(preferences, accountDictionaries);
    }

    private static List<Account> toAccounts(PreferenceStore preferences, List<Map<String, String>> accountDictionaries)
    {
        List<Account> accounts = new ArrayList<>();
        for (Map<String, String> accountDictionary : accountDictionaries)
        {
            // A copy is passed so resolveAccountValues cannot alter the maps that are later
            // written back as JSON.
            accounts.add(new Account(preferences.resolveAccountValues(new HashMap<>(accountDictionary))));
        }
        return accounts;
    }

    public static void setPersistentAuthEnabled(Context context, boolean persistentAuthEnabled)
    {
        // manually update the persistent authentication value
        Map<String, String> dictionary = new HashMap<>();
        dictionary.put("pref118", Boolean.toString(persistentAuthEnabled));
        // The value merges into the account of the current user and community. When none matches,
        // a new account holding only this key is appended and becomes active.
        saveAccountPrefs(context, DsApiCurrentUser.getInstance().getUserId(), DsApiSettings.getInstance().getCommunityId(), dictionary);
    }

    public static boolean isPersistentAuthEnabled(Context context)
    {
        PreferenceStore preferences = openPreferences(context);
        return preferences.getBoolean("pref118", false);
    }

    /**
     * Account information can be stored for faster app startups.
     */
    public static void saveAccount(Context context,
                                   String accessToken, Date expirationDate, String refreshToken, String deviceId,
                                   DsApiUser user,
                                   String instanceGuid, long communityId, @Nullable DsApiAuthGetSphere community)
    {
        Map<String, String> dictionary = new HashMap<>();
        // Refresh token and device id are written only when non-empty, so an empty value leaves
        // the stored ones in place.
        if (!TextUtils.isEmpty(refreshToken))
        {
            dictionary.put("pref115", refreshToken);
        }
        if (!TextUtils.isEmpty(deviceId))
        {
            dictionary.put("pref116", deviceId);
        }
        dictionary.put("pref102", accessToken);
        // A null token or date becomes a null entry, which removes the key from a matched saved
        // account.
        dictionary.put("pref103", expirationDate != null ? dateFormat.format(expirationDate) : null);
        dictionary.put("pref104", String.valueOf(user.id));
        dictionary.put("pref105", user.userName);
        dictionary.put("pref107", instanceGuid);
        dictionary.put("pref113", String.valueOf(communityId));
        if (community != null && !TextUtils.isEmpty(community.name))
        {
            dictionary.put("pref114", community.name);
        }
        // These explicit nulls make saveAccountPrefs remove the keys from the matched account.
        dictionary.put("pref106", null);
        dictionary.put("pref108", null);

        saveAccountPrefs(context, user.id, communityId, dictionary);
    }

    public static void clearAccountSession(Context context, long userId, long communityId)
    {
        // The four nulls remove the session keys; the user id, name and community of the account
        // stay.
        Map<String, String> dictionary = new HashMap<>();
        dictionary.put("pref102", null);
        dictionary.put("pref103", null);
        dictionary.put("pref115", null);
        dictionary.put("pref116", null);

        saveAccountPrefs(context, userId, communityId, dictionary);
    }

    /**
     * Merges the given values into the saved account (or adds a new account) and makes it the active account.
     */
    private synchronized static void saveAccountPrefs(Context context, long userId, long communityId, Map<String, String> dictionary)
    {
        try
        {
            PreferenceStore preferences = openPreferences(context);

            // apply the changed values to the store
            preferences.updateValues(dictionary);
    
            // get the array of accounts into a format we can work with
            List<Map<String, String>> accountDictionaries = preferences.getAccountMaps();
            List<Account> accounts = toAccounts(preferences, accountDictionaries);

            // get the index of the specified account
            int index = indexOfAccount(accounts, userId, communityId);

            // use the index to replace or add the account key-values
            if (index != -1)
            {
                Map<String, String> accountPrefs = accountDictionaries.get(index);
                for (Map.Entry<String,String> entry : dictionary.entrySet())
                {
                    // A null value removes the key from the saved account; non-null values
                    // overwrite or add.
                    if (entry.getValue() == null)
                    {
                        accountPrefs.remove(entry.getKey());
                    }
                    else
                    {
                        accountPrefs.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            else
            {
                // determine index as next account position
                index = accountDictionaries.size();

                // add the account key-value dictionary
                accountDictionaries.add(dictionary);
            }

            // convert dictionaries into json string
            String accountsJson = new Gson().toJson(accountDictionaries, new TypeToken<List<Map<String, String>>>(){}.getType());

            // update preferences in a single put: version code, account array, active index and account keys
            PackageInfo packageInfo = getPackageInfo(context);
            // The account just saved becomes the active one, written in the same edit as the list.
            preferences.edit()
                    .putInt("pref101", packageInfo.versionCode)
                    .putString("pref111", accountsJson)
                    .putInt("pref112", index)
                    .putAccountKeys(accountPrefKeys)
                    .apply();
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in updateAccount", e);
        }
    }

    private static int indexOfAccount(List<Account> accounts, long userId, long communityId)
    {
        int index = -1;
        for (int i = 0; i < accounts.size(); i++)
        {
            if (matchesAccount(accounts.get(i), userId, communityId))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    private static boolean matchesAccount(Account testAccount, long userId, long communityId)
    {
        // Zero user or community ids never match, so a save with either id at 0 always appends a
        // new account.
        return testAccount != null && testAccount.userId != 0 && testAccount.userId == userId && testAccount.communityId != 0 && testAccount.communityId == communityId;
    }

    /**
     * @return the active account index, or 0 if none is saved
     */
    public synchronized static int getActiveAccountIndex(Context context)
    {
        PreferenceStore preferences = openPreferences(context);
        return preferences.getInt("pref112", 0);
    }

    /**
     * Sets the selected account index.
     */
    public synchronized static void setActiveAccountIndex(Context context, int index)
    {
        PreferenceStore.PreferenceEditor editor = editPreferences(context);
        editor.putInt("pref112", index)
           .apply();
    }

    /**
     * Clears the selected account index.
     */
    public synchronized static void clearActiveAccountIndex(Context context)
    {
        PreferenceStore.PreferenceEditor editor = editPreferences(context);
        editor.remove("pref112")
                .apply();
    }

    private synchronized static int findAccountIndex(List<Account> accounts, long communityId, long userId)
    {
        int index = -1;
        for (int i = 0; i < accounts.size(); i++)
        {
            // Unlike matchesAccount, zero ids are not excluded here.
            if (accounts.get(i).communityId == communityId && accounts.get(i).userId == userId)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @return 1 if changing account, 0 no change, -1 error change
     */
    public synchronized static int selectAccount(Context context, long communityId, long userId)
    {
        // check the index, return 0 if it is already selected
        PreferenceStore preferences = openPreferences(context);
        // This defaults to -1, unlike getActiveAccountIndex, so a missing active index returns -1
        // instead of picking the first account.
        int activeIndex = preferences.getInt("pref112", -1);
        List<Account> accounts = toAccounts(preferences, preferences.getAccountMaps());
        if (activeIndex < 0 || activeIndex >= accounts.size())
        {
            // no valid active index saved
            return -1;
        }
        // The account is already active, so nothing is written.
        if (accounts.get(activeIndex).communityId == communityId && accounts.get(activeIndex).userId == userId)
        {
            // already selected index
            return 0;
        }

        // find the index
        int targetIndex = findAccountIndex(accounts, communityId, userId);
        if (targetIndex != -1)
        {
            setActiveAccountIndex(context, targetIndex);
            return 1;
        }

        // did not find account to switch to
        return -1;
    }

    /**
     * @return 0 or more if success (count of remaining accounts), -1 if error
     */
    public synchronized static int removeAccount(Context context, int index)
    {
        try
        {
            // get the array of accounts into a format we can work with
            PreferenceStore preferences = openPreferences(context);
            List<Map<String, String>> accountDictionaries = preferences.getAccountMaps();
            // An out-of-range index returns -1 without writing.
            if (index < 0 || accountDictionaries.size() <= index)
            {
                // invalid index
                return -1;
            }
            accountDictionaries.remove(index);

            // update preferences in a single put
            PackageInfo packageInfo = getPackageInfo(context);
            PreferenceStore.PreferenceEditor editor = preferences.edit()
                    .putInt("pref101", packageInfo.versionCode);
            // The key is removed rather than saved as an empty list.
            if (accountDictionaries.isEmpty())
            {
                editor.remove("pref111");
            }
            else
            {
                // convert dictionaries into json string
                String accountsJson = new Gson().toJson(accountDictionaries, new TypeToken<List<Map<String, String>>>(){}.getType());
                editor.putString("pref111", accountsJson);
            }
            editor.apply();

            // This is the count after removal, e.g. removing one of 3 accounts returns 2.
            return accountDictionaries.size();
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in removeAccount", e);
            return -1;
        }
    }

    /**
     * @return the fcm registration token, or null if handled exception occurred or fcm registration token was not found
     */
    public synchronized static String getFcmToken(Context context)
    {
        String result = null;
        try
        {
            // get registration token, will be null if not found
            PreferenceStore preferences = openPreferences(context);
            String fcmRegistrationToken = preferences.getString("pref109", null);
            int fcmRegistrationTokenVersion = preferences.getInt("pref110", 0);

            // the token is only valid for the app version that saved it
            if (fcmRegistrationToken != null && !fcmRegistrationToken.isEmpty() && getPackageInfo(context).versionCode == fcmRegistrationTokenVersion)
            {
                result = fcmRegistrationToken;
            }
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in getFcmRegistrationToken", e);
        }
        return result;
    }

    /**
     * Sets the FCM registration token if the token has changed from the previous value.
     *
     * @return true if the token changed
     */
    public synchronized static boolean setFcmToken(Context context, String fcmRegistrationToken)
    {
        // return false before writing if there is no change
        if (Utilities.objectsEqual(getFcmToken(context), fcmRegistrationToken))
        {
            return false;
        }

        // update the token (or clear it if it is empty)
        try
        {
            PreferenceStore.PreferenceEditor editor = editPreferences(context);
            PackageInfo packageInfo = getPackageInfo(context);
            if (fcmRegistrationToken == null || fcmRegistrationToken.isEmpty())
            {
                // clear the token and its version code
                editor.remove("pref109");
                // Both keys are removed together, so no version code is left without a token.
                editor.remove("pref110");

            }
            else
            {
                // save the token with the app version code
                editor.putString("pref109", fcmRegistrationToken);
                // The version code is saved alongside so getFcmToken can reject the token after an
                // update.
                editor.putInt("pref110", packageInfo.versionCode);
            }
            editor.apply();
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in setFcmRegistrationToken", e);
        }

        // token changed
        return true;
    }

    /**
     * Gets whether the stored FCM token has been registered into the server-side database.
     *
     * @return the saved registration state, false if not saved or on error
     */
    public static boolean isFcmTokenRegistered(Context context)
    {
        boolean isRegisteredInServer = false;
        try
        {
            PreferenceStore preferences = openPreferences(context);
            isRegisteredInServer = preferences.getBoolean("pref119", false);
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in isFcmTokenRegisteredInServer", e);
        }
        return isRegisteredInServer;
    }

    /**
     * Sets whether the stored FCM token has been registered into the server-side database.
     */
    public synchronized static void setFcmTokenRegistered(Context context, boolean isRegisteredInServer)
    {
        try
        {
            PreferenceStore.PreferenceEditor editor = editPreferences(context);
            editor.putBoolean("pref119", isRegisteredInServer);
            editor.apply();
        }
        catch (Exception e)
        {
            Log.e("DsApiPersister", "Exception in setIsFcmTokenRegisteredInServer", e);
        }
    }

    /**
     * Package info of this app
     */
    public static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
            {
                throw new RuntimeException("context.getPackageManager() returned null");
            }

            return packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (Exception e)
        {
            // Every failure, including a null package manager, is rethrown as a RuntimeException,
            // so callers handle a single exception type.
            throw new RuntimeException(e);
        }
    }

    // region PREFERENCES
    public static void clearPreferences(Context context)
    {
        PreferenceStore.PreferenceEditor editor = openPreferences(context).edit();
        // Every key is removed, pref101 included, so the store holds no saved version code until
        // the next write.
        editor.clear();
        editor.apply();
    }

    private static PreferenceStore openPreferences(Context context)
    {
        // A new store wrapper is made on every call; nothing is cached here.
        return new PreferenceStore(context);
    }

    private static PreferenceStore.PreferenceEditor editPreferences(Context context)
    {
        PreferenceStore.PreferenceEditor editor = openPreferences(context).edit();
        PackageInfo packageInfo = getPackageInfo(context);
        // Every write through this editor stamps the running version code, which
        // clearIncompatiblePreferences compares against.
        editor.putInt("pref101", packageInfo.versionCode);
        return editor;
    }
    // endregion
}
