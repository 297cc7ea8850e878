/*
 * Shows a WebView that loads the URL passed as "BUNDLE_URL" after planting the user's auth cookies
 * (and a language cookie) for that URL's host. The WebView is built once per fragment instance in
 * onCreateView; setupWebView runs before the first load so that JavaScript-initiated navigations
 * to "js-call:" URLs are caught from the start. A caught call is handed to
 * VoiceStormCallbackActivity and the cookie store is wiped again. On resume the page steps back in
 * its history when it can, and on destroy an empty document replaces the page.
 */
package com.garlevio.android.voicestorm.channel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.viewpost.WebFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.android.DsApiHelper;

import com.seasons52.team.R;

/**
 * Displays a web page for adding a channel;
 * visits the URL passed in the fragment arguments.
 *
 * @see AddChannelActivity 
 * @see ChannelTaskFragment#startAddChannel(android.content.Context, String)
 */
public class AddChannelFragment extends HelperFragment {
    /**
     * Tag that AddChannelActivity uses when it adds or replaces this fragment in its container.
     */
    public static final String FRAGMENT_TAG = AddChannelFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Set on the first onCreateView call and kept afterwards; a later onCreateView call with it
     * already set returns a new, empty ScrollView.
     */
    private WebView webView;

    public AddChannelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is wrapped in a ScrollView, which is what this method returns.
        ScrollView result = new ScrollView(getContext());

        // Any exception while building, configuring or loading the WebView is logged, a crash
        // message is shown, and a null view is returned, so the fragment has no UI.
        try {
            //Can only add a web view once.  If the associated data has changed, etc. still need just the one web view.
            if (webView == null) {
                webView = new WebView(getActivity());
                result.addView(webView);
                webView.setBackgroundResource(R.color.app_bg_outer);
                // Must run before loadUrl so that the js-call interception and JavaScript apply to
                // the very first page.
                setupWebView();

                String url = getArgs().getString("BUNDLE_URL");
                // Cookies are written before loadUrl so that the first request to the host already
                // carries them.
                setCookies(url);
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            Log.e("AddChannelFragment", "Failed to inflate WebView", e);
            WebFragment.showCrashMessage(this);
            result = null;
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the authentication cookies required to use of our API.
     *
     * @param url The URL to set cookies for
     */
    public void setCookies(String url) {
        String host = Uri.parse(url).getHost();
        String auth = DsApiHelper.getInstance(getActivity()).getCurrentUser().getAccessToken();
        String lang = DsApiCurrentUser.getInstance().getUser().primaryLanguage;

        // Each cookie is scoped to the URL's host and marked secure; e.g. name "lang", value "en",
        // host "example.com" gives "lang=en; path=/; domain=example.com; secure".
        String cookieTemplate = "%s=%s; path=/; domain=%s; secure";

        String fluentCookie = String.format(cookieTemplate, "Fluent_UI_Auth", auth, host);
        String fluentSecureCookie = String.format(cookieTemplate, "Fluent_UI_Auth_Secure", auth, host);

        CookieSyncManager.createInstance(getActivity());
        CookieManager cm = CookieManager.getInstance();
        // Wipes every cookie in the WebView store, not only those for this host, before the fresh
        // auth cookies are set.
        cm.removeAllCookie();
        cm.setCookie(url, fluentCookie);
        cm.setCookie(url, fluentSecureCookie);
        // The language cookie is only added when the current user has a non-empty primary
        // language.
        if (!TextUtils.isEmpty(lang)) {
            String langCookie = String.format(cookieTemplate, "lang", lang, host);
            cm.setCookie(url, langCookie);
        }
        // sync pushes the cookie changes to persistent storage; the null check covers getInstance
        // returning no manager.
        CookieSyncManager csm = CookieSyncManager.getInstance();
        if (csm != null) {
            csm.sync();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // JavaScript must be on for the page to navigate to js-call: URLs, which the client below
        // intercepts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // handle calls from JavaScript
                boolean result = false;
                // Returning true stops the WebView from loading the js-call URL itself; every
                // other URL returns false and loads normally.
                if (url.startsWith("js-call:")) {
                    handleJsCall(url);
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Steps back in the web history when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // When there is no earlier history entry, the current page stays as it is.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Replaces the current page with an empty HTML document as the fragment is destroyed.
            webView.loadData("", "text/html", "utf-8");
        }
    }

    /**
     * Dispatches to {@link VoiceStormCallbackActivity#dispatchAddChannelCallback(String)};
     * also clears all cookies.
     *
     * @param url   the URL event (e.g., from JavaScript)
     */
    private void handleJsCall(String url) {
        // dispatch the callback
        VoiceStormCallbackActivity.dispatchAddChannelCallback(url);
        // clear the cookies
        CookieSyncManager.createInstance(getContext());
        // Removes the auth and language cookies written by setCookies, along with every other
        // cookie in the store.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager csm = CookieSyncManager.getInstance();
        if (csm != null) {
            csm.sync();
        }
    }
}
