/*
 * Helpers for Android WebView: clearing cookies, clearing a page's web storage, and creating a
 * WebView inside a container. The methods share no state and can be called in any order. The
 * cookie method picks its API by platform version. Storage clearing only affects the page
 * currently loaded in the given WebView.
 */
package com.garlevio.android.voicestorm.utils;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.garlevio.android.voicestorm.VoiceStormApp;

public class WebViewUtils
{
    private static final String LOG_TAG = WebViewUtils.class.getName();

    /**
     * Removes every cookie and pushes the removal to persistent storage. Lollipop and later use
     * removeAllCookies with no callback followed by flush. Older versions get a CookieSyncManager
     * built from the application instance, remove all cookies and session cookies between
     * startSync and stopSync, then call sync to force the write.
     */
    public static void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if  (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
        else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(VoiceStormApp.getInstance());
            cookieSyncMngr.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Clears sessionStorage and localStorage by running a javascript: URL in the current page, so
     * only that page's origin is cleared. Any script error is caught and ignored. A null WebView
     * does nothing.
     */
    public static void clearWebViewStorage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:(function () {\n" +
                            "    try { " +
                            "        sessionStorage.clear(); " +
                            "        localStorage.clear(); " +
                            "        /*alert(\"Done.\")*/" +
                            "    } catch (err) { " +
                            "    /*alert(err.message);*/" +
                            "    }" +
                            "})();\n",
                    null);
        }
    }
    
    /**
     * Returns null when group is null, or when building the WebView throws
     * Resources.NotFoundException, which is logged.
     */
    public static WebView createWebView(ViewGroup group) {
        WebView returnValue = null;
        if (group != null) {
            try {
                WebView webView = new WebView(group.getContext());
                // Full width, content height, placed at position 0,0.
                AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        0,
                        0);
                webView.setLayoutParams(absoluteParams);
                group.addView(webView);
                returnValue = webView;
            }
            catch (Resources.NotFoundException e) {
                Log.i(LOG_TAG, "WebView Resources.NotFoundException thrown.");
            }
        }

        return returnValue;
    }
}
