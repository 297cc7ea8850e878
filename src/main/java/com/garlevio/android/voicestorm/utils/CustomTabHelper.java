/*
 * bindCustomTabsService picks a package that offers the Custom Tabs service and binds to it. On
 * connection, the helper warms the browser and opens a session whose NavigationCallback forwards
 * tab events to the CustomTabEventsCallback. client and session are set only by the connection
 * callback and are cleared on disconnect or unbind. createIntentBuilder uses whatever session
 * exists at the time, so a builder made before onServiceConnected has no session and reports no
 * navigation.
 */
package com.garlevio.android.voicestorm.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens URLs in a Custom Tab of the browser that offers the Custom Tabs service, and reports the
 * service connection and the tab's navigation to a callback.
 */
public class CustomTabHelper {

    /**
     * Two events for the service connection and four for the tab.
     */
    public interface CustomTabEventsCallback {
        void onServiceConnected();

        void onServiceDisconnected();

        void onNavigationStarted();

        void onNavigationFinished();

        void onNavigationFailed();

        void onTabHidden();
    }

    /**
     * Given at construction; it receives every event.
     */
    private final CustomTabEventsCallback eventsCallback;
    /**
     * Kept so that unbind has something to release. client and session exist only while connected.
     */
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private CustomTabsSession session;

    public CustomTabHelper(CustomTabEventsCallback eventsCallback) {
        this.eventsCallback = eventsCallback;
    }

    /**
     * Binds to the Custom Tabs service of a browser that has one. Returns false when no browser
     * offers it or binding fails; onServiceConnected follows a true result.
     */
    public boolean bindCustomTabsService(Context context) {
        // Already connected, so no second bind.
        if (client != null) {
            return true;
        }
        String packageName = getCustomTabsPackage(context);
        // No app answers an http view intent, or none of them offers the service.
        if (packageName == null) {
            return false;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient) {
                client = customTabsClient;
                // warmup asks the browser to start ahead of the first launch; 0 is the flags
                // value.
                client.warmup(0L);
                // newSession can return null when the browser refuses; the builder then gets no
                // session.
                session = client.newSession(new NavigationCallback());
                eventsCallback.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                client = null;
                session = null;
                eventsCallback.onServiceDisconnected();
            }
        };
        boolean bound = CustomTabsClient.bindCustomTabsService(context, packageName, connection);
        if (!bound) {
            // A failed bind leaves no connection to unbind later.
            connection = null;
        }
        return bound;
    }

    public void unbindCustomTabsService(Context context) {
        if (connection != null) {
            // Only unbinds what this helper bound, so a second call does nothing here.
            context.unbindService(connection);
            connection = null;
        }
        // Cleared here as well, because unbinding does not trigger onServiceDisconnected.
        // eventsCallback hears nothing of an unbind.
        client = null;
        session = null;
    }

    /**
     * True once the service is connected.
     */
    public boolean isCustomTabsAvailable() {
        return client != null;
    }

    /**
     * A builder tied to the connected session, so the tab's navigation is reported.
     */
    public CustomTabsIntent.Builder createIntentBuilder() {
        return new CustomTabsIntent.Builder(session);
    }

    public void openUrl(Activity activity, CustomTabsIntent customTabsIntent, String url) {
        // launchUrl starts the view activity for the URL; the service does not need to be bound
        // for this.
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    private static String getCustomTabsPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The intent is only resolved, never started, to list the packages that handle http view
        // intents.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<String> packages = new ArrayList<>();
        // Flags 0 lists every matching activity, not only the default one.
        for (ResolveInfo info : packageManager.queryIntentActivities(browserIntent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        // getPackageName returns null when none of the listed packages offers the service.
        return packages.isEmpty() ? null : CustomTabsClient.getPackageName(context, packages);
    }

    private class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            switch (navigationEvent) {
                case NAVIGATION_STARTED:
                    eventsCallback.onNavigationStarted();
                    break;
                case NAVIGATION_FINISHED:
                    eventsCallback.onNavigationFinished();
                    break;
                case NAVIGATION_FAILED:
                // Aborted navigations are reported as failures too.
                case NAVIGATION_ABORTED:
                    eventsCallback.onNavigationFailed();
                    break;
                case TAB_HIDDEN:
                    eventsCallback.onTabHidden();
                    break;
                // Other events have no counterpart in CustomTabEventsCallback and are dropped.
                default:
                    break;
            }
        }
    }
}
