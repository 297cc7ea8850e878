/*
 * Shows a URL or an HTML string in a WebView, with a progress bar and a fallback video poster.
 * newInstance requires one of the two. onCreate reads them from the arguments, onCreateView
 * inflates the layout and configures the WebView, and a URL is loaded before HTML. If inflating
 * the WebView layout throws, the fragment replaces itself with a text message that names the
 * WebView package's version when it is installed. onPause blanks the page and onResume steps back
 * one history entry.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.TextViewFragment;
import com.seasons52.team.R;

public class WebFragment extends Fragment {

    /**
     * Replaces the given fragment with an error message, used when the web view crashed or can't be found.
     */
    public static void showCrashMessage(Fragment fragmentToReplace) {
        CharSequence reason = buildCrashMessage(fragmentToReplace.getContext());
        FragmentManager fragmentManager = fragmentToReplace.getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(fragmentToReplace.getId(), TextViewFragment.newInstanceWithMessage(reason))
                .commit();
    }

    /**
     * Builds the message as the main error text followed by a second part at 70% size. That part
     * gives the installed WebView version, or a not-available message when the package is not
     * found.
     */
    public static CharSequence buildCrashMessage(Context context) {
        Truss reason = new Truss();
        reason.append(context.getString(R.string.error_webview_crash));
        PackageInfo packageInfo = getWebViewPackageInfo(context);
        if (packageInfo != null) {
            Log.d("WebFragment", packageInfo.packageName + " version: " + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
            reason.pushSpan(new RelativeSizeSpan(0.7f)).append(context.getString(R.string.error_webview_crash_version, packageInfo.versionName)).popSpan();
        } else {
            reason.pushSpan(new RelativeSizeSpan(0.7f)).append(context.getString(R.string.error_webview_crash_not_available)).popSpan();
        }
        return reason.build();
    }

    /**
     * A missing package is not an error here: NameNotFoundException is swallowed and null is
     * returned, and the caller then picks the not-available text.
     */
    public static PackageInfo getWebViewPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo result = null;
        try {
            result = pm.getPackageInfo("com.google.android.webview", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    public static WebFragment newInstance(@Nullable String postUrl, @Nullable String htmlBody) {
        // At least one of the two must be non-empty. Passing only the URL, only the HTML, or both
        // is accepted, and the URL is used first when both are given.
        if (TextUtils.isEmpty(postUrl) && TextUtils.isEmpty(htmlBody)) {
            throw new IllegalArgumentException("Needed argument isn't being passed to " + WebFragment.class.getName());
        }
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.PostUrl", postUrl);
        args.putString("com.garlevio.android.voicestorm.HtmlContent", htmlBody);
        fragment.setArguments(args);
        return fragment;
    }

    private String postUrl;
    private String htmlContent;
    /**
     * Set only when the view is built; onPause and onResume check it for null because inflating
     * may have failed.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            postUrl = args.getString("com.garlevio.android.voicestorm.PostUrl");
            htmlContent = args.getString("com.garlevio.android.voicestorm.HtmlContent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = null;
        // Any exception from inflating the layout is caught. The fragment is replaced by the crash
        // message and returns no view.
        try {
            result = inflater.inflate(R.layout.fragment_web, container, false);
        } catch (Exception crash) {
            Log.e("WebFragment", "Failed to inflate WebView", crash);
            showCrashMessage(this);
            return null;
        }
        if (result != null) {
            setupWebView(result);
        }
        return result;
    }

    private void setupWebView(View fragmentView) {
        if (fragmentView != null) {
            webView = (WebView) fragmentView.findViewById(R.id.post_web_view);
            ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);
            Context appContext = getActivity().getApplicationContext();
            assert appContext != null;
            // The bar stays hidden until the first progress report below 100, and fades out again
            // at 100.
            progressBar.setVisibility(View.INVISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);

                    // For example, reports of 30 then 100 show the bar at 30 and then fade it out.
                    // A page that reports 100 at once never shows the bar.
                    if (progress < 100 && progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setAnimation(AnimationUtils.loadAnimation(appContext,
                                android.R.anim.fade_out));
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public Bitmap getDefaultVideoPoster() {
                    // When the WebView supplies no poster for a video, the app's play overlay
                    // drawable is used in its place.
                    Bitmap result = super.getDefaultVideoPoster();
                    if (result == null) {
                        result = BitmapFactory.decodeResource(WebFragment.this.getResources(),
                                R.drawable.video_play_overlay);
                    }
                    return result;
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets links open inside this WebView and not be handed to
                    // another app.
                    return false;
                }
            });

            if (!TextUtils.isEmpty(postUrl)) {
                webView.loadUrl(postUrl);
            } else if (!TextUtils.isEmpty(htmlContent)) {
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Loading empty data replaces the current page while the fragment is paused, so its
            // content stops running.
            webView.loadData("", "text/html", "utf-8");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes back one history entry when there is one, which returns from the blank page loaded
        // in onPause to the page before it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }
}
