/*
 * Holds the app's chosen locale and the community's language list in static fields shared by the
 * whole process. setLocale and applyUserLanguage store a locale and push it into the Resources of
 * a context and of its application, so strings loaded afterwards use that language. The language
 * list is loaded lazily from DsApiSettings on first use, and clearCache forces the next reload.
 */
package com.garlevio.android.voicestorm.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app's language: the community's languages (from DsApiSettings) and the locale the app's
 * resources use. A null locale means the device's own.
 */
public class LanguageUtils {

    /**
     * Shared by every caller in the process; null means no language was chosen and the device's
     * locale applies.
     */
    private static Locale locale;
    private static List<DsApiLanguage> languages;

    /**
     * The locale set by setLocale, or null when the device's locale is used.
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Sets the app's locale from a language code ("fr", "pt-BR"), or back to the device's for a
     * null or empty code, and applies it to the context's resources.
     */
    public static void setLocale(Context context, String language) {
        // The locale is stored before it is applied, so getLocale already reports the new value
        // while resources are being updated.
        locale = TextUtils.isEmpty(language) ? null : toLocale(language);
        applyLocale(context);
    }

    private static Locale toLocale(String language) {
        // The code is split at the first '-' or '_': "pt-BR" gives language pt and country BR,
        // while "fr" gives only a language.
        String[] parts = language.split("[-_]", 2);
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * Applies the current locale to the resources of the context and of its application.
     */
    public static void applyLocale(Context context) {
        if (context == null) {
            return;
        }
        // With no chosen locale, the system Resources' locale is the device's, which restores the
        // default language.
        Locale target = locale != null ? locale : Resources.getSystem().getConfiguration().locale;
        updateResources(context.getResources(), target);
        Context appContext = context.getApplicationContext();
        // The application's Resources can be a separate object from an activity's, so it is
        // updated as well for texts loaded through the application context.
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateResources(appContext.getResources(), target);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale target) {
        // The current configuration is copied, so only the locale changes and no shared
        // Configuration object is modified before updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(target);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Takes the user's primary language as the app's locale; no user means the device's.
     */
    public static void applyUserLanguage(Context context, DsApiUser user) {
        setLocale(context, user != null ? user.primaryLanguage : null);
    }

    /**
     * Makes the navigation rebuild its texts in the new language.
     */
    public static void notifyLanguageChanged() {
        NavigationActivity.applyLocale();
    }

    /**
     * Reads the community's languages from the settings.
     */
    public static void loadLanguages(Context context) {
        languages = DsApiSettings.getInstance().getLanguages();
    }

    /**
     * The community's languages, or null when none are loaded.
     */
    public static List<DsApiLanguage> getLanguages() {
        // Loads the list on first use. If the settings return null, the result is null and the
        // load is tried again on the next call.
        if (languages == null) {
            loadLanguages(null);
        }
        return languages;
    }

    /**
     * Like getLanguages, with an empty list when none are loaded.
     */
    public static List<DsApiLanguage> getSupportedLanguages() {
        List<DsApiLanguage> result = getLanguages();
        return result != null ? result : Collections.<DsApiLanguage>emptyList();
    }

    /**
     * Drops the loaded list so the next getLanguages reads the settings again.
     */
    public static void clearCache() {
        languages = null;
    }
}
