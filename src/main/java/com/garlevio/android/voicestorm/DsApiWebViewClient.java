/*
 * Arms one delayed Runnable on the main looper when a page starts and disarms it when the page
 * finishes or an error arrives. At most one timeout is therefore pending, and it fires only for a
 * load that neither finished nor failed. The three WebView error callbacks each pack what they get
 * into a new CompositeError and funnel into onCompositeError, which subclasses extend. An override
 * there must call super, or the timer outlives the error.
 */
package com.garlevio.android.voicestorm;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that watches each page load: a page that hasn't finished in time is reported to
 * the TimeOutListener (and one that finishes, as completed), and the WebView's error callbacks of
 * every API level arrive as one onCompositeError.
 */
public class DsApiWebViewClient extends WebViewClient {

    /**
     * How long a page may load before it counts as timed out, before the multiplier.
     */
    public static final long DEFAULT_TIMEOUT_MILLIS = 30000L;

    public interface TimeOutListener {
        void onTimeOut(String url);

        void onRequestCompleted(String url);
    }

    /**
     * One failed load: the SSL error, the network error (code, description, URL), or the HTTP
     * error status. The fields that don't apply are null or 0.
     */
    public static class CompositeError {
        public SslError sslError;
        public int errorCode;
        public CharSequence description;
        public String failingUrl;
        public int httpStatusCode;

        @Override
        public String toString() {
            return "CompositeError{sslError=" + sslError + ", errorCode=" + errorCode + ", description=" + description
                    + ", failingUrl=" + failingUrl + ", httpStatusCode=" + httpStatusCode + '}';
        }
    }

    /**
     * On the main looper, the timeout Runnable runs on the same UI thread as the WebView
     * callbacks, so they share pendingTimeout without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutListener timeOutListener;
    private float timeoutMultiplier = 1.0f;
    /**
     * The timer armed for the page now loading, or null when none is pending. cancelTimeout needs
     * it to remove exactly that Runnable.
     */
    private Runnable pendingTimeout;

    public void setTimeOutListener(TimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    /**
     * Scales the timeout of the following loads, e.g. 2.0 to wait twice as long on a retry.
     */
    public void setTimeoutMultiplier(float timeoutMultiplier) {
        this.timeoutMultiplier = timeoutMultiplier;
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new URL may start before the last one finished; dropping the old timer first keeps
        // only the newest load's timeout pending.
        cancelTimeout();
        pendingTimeout = new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener is called, so a later cancelTimeout, even one made
                // from within the listener, finds nothing to remove.
                pendingTimeout = null;
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut(url);
                }
            }
        };
        // The multiplier is read at this point, so a change affects only later loads: 2.0 gives
        // 60000 ms and 0.5 gives 15000 ms, and the cast to long drops any fraction.
        handler.postDelayed(pendingTimeout, (long) (DEFAULT_TIMEOUT_MILLIS * timeoutMultiplier));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        cancelTimeout();
        if (timeOutListener != null) {
            timeOutListener.onRequestCompleted(url);
        }
    }

    private void cancelTimeout() {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
    }

    /**
     * A load failed. The page is not loaded further, so no timeout follows.
     */
    public void onCompositeError(WebView view, CompositeError errors) {
        cancelTimeout();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
        // cancel() stops the load rather than proceeding past the certificate error. No page
        // follows, so the timer is cleared through onCompositeError.
        sslErrorHandler.cancel();
        CompositeError errors = new CompositeError();
        errors.sslError = error;
        errors.failingUrl = error != null ? error.getUrl() : null;
        onCompositeError(view, errors);
    }

    /**
     * Also reached from the newer callback, which the framework forwards here for the main page.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CompositeError errors = new CompositeError();
        errors.errorCode = errorCode;
        errors.description = description;
        errors.failingUrl = failingUrl;
        onCompositeError(view, errors);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only errors of the main page count; a failing image or script on a page that still loads
        // leaves the timer untouched. The annotation's API level applies: older versions never
        // call this method.
        if (request.isForMainFrame()) {
            CompositeError errors = new CompositeError();
            errors.httpStatusCode = errorResponse.getStatusCode();
            errors.description = errorResponse.getReasonPhrase();
            errors.failingUrl = request.getUrl().toString();
            onCompositeError(view, errors);
        }
    }
}
