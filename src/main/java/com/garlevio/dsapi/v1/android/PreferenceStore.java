/*
 * Wraps one private SharedPreferences file so that account keys are read from, and kept in step
 * with, the account list, while other keys pass straight through. Readers call the get methods;
 * writers open a PreferenceEditor, put the list and active index, then call putAccountKeys so the
 * same apply writes the active account's values as plain preferences. resolveAccountValues and
 * updateValues work beside this, filling an account map from the plain preferences and writing
 * plain values directly.
 */
package com.garlevio.dsapi.v1.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SharedPreferences behind DsApiPersister. Each account's values (the keys of
 * DsApiPersister.accountPrefKeys) live in that account's entry of the account list (pref111, a
 * JSON list of string maps), and reading one of these keys gives the active account's value
 * (pref112 picks the account). Every other key is a plain preference. The active account's values
 * are also written as plain preferences, in the same edit that saves the list.
 */
public class PreferenceStore {

    static final String PREFERENCES_NAME = "com.garlevio.dsapi.v1.preferences";
    private static final String ACCOUNTS_KEY = "pref111";
    private static final String ACTIVE_INDEX_KEY = "pref112";

    /**
     * Static and set by any constructor, so it reports whether any instance was made in this
     * process, not whether this one holds data.
     */
    private static volatile boolean available;

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        available = true;
    }

    /**
     * True once the store has been opened in this process.
     */
    public static boolean hasPreferences() {
        return available;
    }

    public String getString(String key, String defaultValue) {
        // Account keys never fall back to the plain preference of the same name; a missing or
        // empty account value gives the default.
        if (isAccountKey(key)) {
            String value = getAccountValue(key);
            return value != null ? value : defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (isAccountKey(key)) {
            String value = getAccountValue(key);
            // Stored as text in the account map; text that isn't a whole number gives the default.
            return value != null ? (int) parseLong(value, defaultValue) : defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        if (isAccountKey(key)) {
            String value = getAccountValue(key);
            return value != null ? parseLong(value, defaultValue) : defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (isAccountKey(key)) {
            String value = getAccountValue(key);
            // Any text other than true, in any case, reads as false, not as the default.
            return value != null ? Boolean.parseBoolean(value) : defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static boolean isAccountKey(String key) {
        return DsApiPersister.accountPrefKeys.contains(key);
    }

    private String getAccountValue(String key) {
        List<Map<String, String>> accounts = getAccountMaps();
        // The active index defaults to 0, so with no index saved the first account is used; an
        // index outside the list gives no value.
        int index = preferences.getInt(ACTIVE_INDEX_KEY, 0);
        String value = index >= 0 && index < accounts.size() ? accounts.get(index).get(key) : null;
        // An empty string counts as missing, so callers get their default rather than empty text.
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * The saved accounts, as new lists and maps that the caller may change. Empty when none are
     * saved or the list can't be read.
     */
    public List<Map<String, String>> getAccountMaps() {
        return parseAccounts(preferences.getString(ACCOUNTS_KEY, null));
    }

    private static List<Map<String, String>> parseAccounts(String json) {
        List<Map<String, String>> accounts = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                accounts = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>(){}.getType());
            } catch (JsonParseException e) {
                accounts = null;
            }
        }
        List<Map<String, String>> result = new ArrayList<>();
        if (accounts != null) {
            for (Map<String, String> account : accounts) {
                // Each map is copied and null entries become empty maps, so callers can change or
                // index them without touching what Gson built or meeting a null.
                result.add(account != null ? new HashMap<>(account) : new HashMap<String, String>());
            }
        }
        return result;
    }

    /**
     * Completes an account's values: each key of DsApiPersister.syncPrefKeys that the account
     * lacks is taken from the plain preferences, when these were written for the same user and
     * community. Changes and returns the given map.
     */
    public Map<String, String> resolveAccountValues(Map<String, String> account) {
        String userId = preferences.getString("pref104", null);
        String communityId = preferences.getString("pref113", null);
        // Both pref104 and pref113 must be present in the plain preferences and equal the
        // account's own; otherwise the map comes back unchanged, so one user's or community's
        // values are not copied into another's entry.
        if (userId != null && userId.equals(account.get("pref104")) && communityId != null && communityId.equals(account.get("pref113"))) {
            for (String key : DsApiPersister.syncPrefKeys) {
                // Only missing or empty keys are filled; a value the account already has wins over
                // the plain one.
                if (TextUtils.isEmpty(account.get(key))) {
                    String value = preferences.getString(key, null);
                    if (value != null) {
                        account.put(key, value);
                    }
                }
            }
        }
        return account;
    }

    /**
     * Writes the values as plain preferences at once; a null value removes its key.
     */
    public void updateValues(Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        // apply writes in the background; a later read through this store sees the change at once.
        editor.apply();
    }

    public PreferenceEditor edit() {
        return new PreferenceEditor();
    }

    /**
     * Collects changes and writes them together on apply.
     */
    public class PreferenceEditor {
        private final SharedPreferences.Editor editor = preferences.edit();
        /**
         * Copies of what this edit puts under pref111 and pref112, so putAccountKeys sees the
         * pending list and index before they are saved.
         */
        private String pendingAccounts;
        private Integer pendingActiveIndex;

        public PreferenceEditor putString(String key, String value) {
            if (ACCOUNTS_KEY.equals(key)) {
                pendingAccounts = value;
            }
            editor.putString(key, value);
            return this;
        }

        public PreferenceEditor putInt(String key, int value) {
            if (ACTIVE_INDEX_KEY.equals(key)) {
                pendingActiveIndex = value;
            }
            editor.putInt(key, value);
            return this;
        }

        public PreferenceEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public PreferenceEditor remove(String key) {
            editor.remove(key);
            return this;
        }

        public PreferenceEditor clear() {
            editor.clear();
            return this;
        }

        /**
         * Writes the given keys of the active account (as this edit leaves the list and index) as
         * plain preferences, removing those the account lacks.
         */
        public PreferenceEditor putAccountKeys(List<String> keys) {
            // Must come after putString of the list and putInt of the index in the same edit to
            // see them; anything not put yet is read from the saved preferences.
            List<Map<String, String>> accounts = pendingAccounts != null ? parseAccounts(pendingAccounts) : getAccountMaps();
            int index = pendingActiveIndex != null ? pendingActiveIndex : preferences.getInt(ACTIVE_INDEX_KEY, 0);
            // An index outside the list gives an empty map, so every given key is removed; e.g.
            // two accounts with index 2 clears all the keys.
            Map<String, String> account = index >= 0 && index < accounts.size() ? accounts.get(index) : new HashMap<String, String>();
            for (String key : keys) {
                String value = account.get(key);
                if (value == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, value);
                }
            }
            return this;
        }

        public void apply() {
            // Nothing reaches the preferences until this is called; an edit left unapplied is
            // dropped.
            editor.apply();
        }
    }
}
