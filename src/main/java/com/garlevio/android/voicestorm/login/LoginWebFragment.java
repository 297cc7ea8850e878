/*
 * Hosts a web sign-in page in a WebView and turns its final redirect into an app session. The page
 * is loaded with a return address on the voicestorm scheme, which LoginWebViewClient intercepts.
 * It may first load the community's SSO logout page; then handleLoginRedirect reads the token
 * fields from the query string and submitWebLogin fetches the user off the main thread, reporting
 * the outcome through LoginTaskFragment. LoginWebChromeClient shows load progress, opens pop-up
 * windows as overlay WebViews, and sends file-chooser requests through an image-pick dialog whose
 * result returns via filePathCallback. Cookies are flushed at start, on redirect and on view
 * teardown when the community setting asks for it, and the activity stays in portrait while the
 * fragment lives.
 */
package com.garlevio.android.voicestorm.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.DsApiWebViewClient;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.garlevio.android.voicestorm.databinding.FragmentWebPageTitleBinding;
import com.garlevio.android.voicestorm.databinding.IncludeWebViewPopupBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.android.voicestorm.viewpost.WebFragment;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class LoginWebFragment extends HelperFragment {
	/**
	 * Used as the log tag and as the prefix of the saved-state key below.
	 */
	public static final String FRAGMENT_TAG = LoginWebFragment.class.getSimpleName() + ".FRAGMENT_TAG";
	private static final String CURRENT_URL_KEY = FRAGMENT_TAG + ".CURRENT_URL";

	private WebView webView;
	FragmentWebPageTitleBinding binding;
	private ProgressLayout progressLayout;
	LoginWebChromeClient chromeClient;
	private ProgressBar progressBar;
	/**
	 * Last retry dialog shown by onTimeOut; onRequestCompleted dismisses it once a later request
	 * finishes.
	 */
	private AlertDialog timeoutDialog;
	/**
	 * Set when a navigation to a URL containing inlineReturnUrl passes through the client. The
	 * next back press with history then reloads the start URL with fromMobileAddChannel added
	 * instead of going back, and clears the flag.
	 */
	boolean pendingAddChannel;
	/**
	 * Start URL after version stripping and the returnUrl suffix; it also serves as the base for
	 * the add-channel reload on back.
	 */
	String url;
	/**
	 * Callback handed over by the page's file chooser, held until onPickImage answers it.
	 */
	ValueCallback<Uri[]> filePathCallback;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root;
		// If inflation throws, a crash message is shown and no view is returned, so nothing below
		// runs.
		try {
			root = inflater.inflate(R.layout.fragment_web_page_title, container, false);
			if (root == null) {
				return null;
			}
			progressBar = (ProgressBar) root.findViewById(R.id.progress_bar_horizontal);
		} catch (Exception ex) {
			Log.e(FRAGMENT_TAG, "Failed to inflate WebView", ex);
			WebFragment.showCrashMessage(this);
			return null;
		}
		binding = FragmentWebPageTitleBinding.bind(root);
		binding.setTitle(VoiceStormApp.getAccentColor());
		progressLayout = binding.progressLayout;
		progressLayout.setProgressText(getString(R.string.progress_bar_loading));
		progressLayout.showProgress();
		webView = binding.webView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Multiple windows plus automatic window opening make page pop-ups reach
		// LoginWebChromeClient.onCreateWindow instead of replacing the login page.
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(chromeClient = new LoginWebChromeClient());
		webView.setWebViewClient(new LoginWebViewClient());
		// A back press is consumed only when the WebView has history; otherwise it falls through
		// to the activity.
		webView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if ((webView.canGoBack())) {
						if (pendingAddChannel) {
							webView.loadUrl(url.replaceFirst("fromMobile=true", "fromMobile=true&fromMobileAddChannel=true"));
							pendingAddChannel = false;
						} else
							webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		// The arguments must carry BUNDLE_URL; an empty or missing value throws, so the caller has
		// to supply it.
		url = getArgs().getString("BUNDLE_URL");

		if (TextUtils.isEmpty(url)) {
			throw new RuntimeException("Must pass in url with key, BUNDLE_URL");
		}

		// For example, a path segment "/v3/login" becomes "/login"; if "/v" appears without digits
		// after it, the regex matches nothing and the URL is unchanged.
		if (url.contains("/v")) {
			// strip the version from the URL.
			url = url.replaceFirst("/v\\d+", "");
		}
		// the login page redirects to this return url when it is done, which is intercepted below.
		url += "&returnUrl=voicestorm://";

		// only clear cookies on first creation, not when restoring state.
		if (savedInstanceState == null) {
			// First creation flushes cookies (when configured) and loads the start URL.
			clearCookiesIfNeeded();
			webView.loadUrl(url);
		} else {
			// On restore, the page saved by onSaveInstanceState is reloaded; an empty value falls
			// back to the start URL.
			String lastUrl = savedInstanceState.getString(CURRENT_URL_KEY);
			webView.loadUrl(TextUtils.isEmpty(lastUrl) ? url : lastUrl);
		}

		getHelperActivity().updateToolbarTint();
		getLayoutBinding().setColor(VoiceStormApp.getAccentColor());

		// Portrait is locked here and released in onDestroy.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty string is saved when there is no WebView, which the restore path treats as "use
		// the start URL".
		outState.putString(CURRENT_URL_KEY, webView != null ? webView.getUrl() : "");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.setTitle(null);
		activity.updateToolbarTint();
		// Without community info, the header is left as it is.
		DsApiCommunityInfo communityInfo = DsApiSettings.getInstance().getCommunityInfo();
		if (communityInfo != null) {
			// With no API configuration, a logo sized for the shortest screen side is shown, with
			// app_logo as placeholder, error image and fallback. With a configuration, the logo is
			// hidden and the translated community name becomes the toolbar title.
			if (DsApiCustomization.getApiConfig() == null) {
				int min = Utilities.getShortestScreenSide(getContext());
				DsApiImageInfo logoInfo = DsApiUtilities.getImageForWidth(communityInfo.mobileStyledLogoImage, min);
				if (logoInfo == null) {
					getLayoutBinding().logo.setVisibility(View.VISIBLE);
					getLayoutBinding().logo.setImageResource(R.drawable.app_logo);
				} else {
					getLayoutBinding().logo.setVisibility(View.VISIBLE);
					Picasso.with(getContext()).load(logoInfo.url).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(getLayoutBinding().logo);
				}
			} else {
				getLayoutBinding().logo.setVisibility(View.GONE);
				getHelperActivity().getSupportActionBar().setTitle(communityInfo.translatedCommunityName);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// clear the webview
		if (webView != null) {
			// Loading a blank page stops the WebView from keeping the login page on show after the
			// view is gone.
			webView.loadData("", "text/html", "utf-8");
		}
		clearCookiesIfNeeded();
	}

	@Override
	public void onDestroy() {
		// allow the UI to rotate again once we leave this fragment.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	private class LoginWebViewClient extends DsApiWebViewClient implements DsApiWebViewClient.TimeOutListener {
		String pendingRedirectUrl;
		String ssoLogoutUrl;

		private LoginWebViewClient() {
			setTimeOutListener(this);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Log.d(FRAGMENT_TAG, "shouldOverrideUrlLoading for L+");
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// prevent the WebView from loading the return URL when there is an SSO Logout URL.
			// also store the return URL redirect so that we can use it after the logout page has loaded.
			if (url.startsWith("voicestorm://")) {
				// Hiding the WebView keeps the logout page and the raw redirect out of sight while
				// login completes.
				webView.setVisibility(View.GONE);
				progressLayout.hideProgress();
				ssoLogoutUrl = getSsoLogoutUrl();
				if (!TextUtils.isEmpty(ssoLogoutUrl)) {
					webView.loadUrl(ssoLogoutUrl);
					pendingRedirectUrl = url;
				} else {
					handleLoginRedirect(url);
				}
				// Returning true stops the WebView from trying to load the custom scheme itself.
				return true;
			}
			if (isInlineReturnUrl(url))
				pendingAddChannel = true;
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			// Only the page whose original URL equals the stored logout URL finishes the login;
			// every other page returns early. Both fields are cleared afterwards so later pages do
			// not repeat the redirect.
			if (ssoLogoutUrl == null || !Utilities.objectsEqual(webView.getOriginalUrl(), ssoLogoutUrl)) {
				return;
			}
			handleLoginRedirect(pendingRedirectUrl);
			ssoLogoutUrl = null;
			pendingRedirectUrl = null;
		}

		@Override
		public void onCompositeError(WebView view, CompositeError errors) {
			super.onCompositeError(view, errors);
			progressLayout.hideProgress();
			if (errors != null && errors.sslError != null) {
				SslError sslError = errors.sslError;
				LoginTaskFragment loginTaskFragment = LoginTaskFragment.findOrAddFragment(getFragmentManager());
				loginTaskFragment.showErrorScreen(BundleBuilder.fromPairs(new String[]{"BUNDLE_ERROR", getString(R.string.error_webview_ssl_error, String.valueOf(sslError.getPrimaryError()))}).getBundle());
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTimeOut(final String url) {
			// Retry calls setTimeoutMultiplier with 2.0 and reloads the URL that timed out; Cancel
			// only closes the dialog.
			timeoutDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
				.setMessage(getString(R.string.error_webview_request_timeout_error))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setTimeoutMultiplier(2.0f);
						webView.loadUrl(url);
					}
				})
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
		}

		@Override
		public void onRequestCompleted(String url) {
			// The activity check keeps a dialog from being dismissed after the fragment has left
			// its activity.
			if (timeoutDialog != null && getActivity() != null) {
				timeoutDialog.dismiss();
			}
		}
	}

	/**
	 * Returns null when there is no community info or its logout URL is empty; the redirect path
	 * then skips the logout step.
	 */
	private String getSsoLogoutUrl() {
		DsApiCommunityInfo publicInfo = DsApiSettings.getInstance().getCommunityInfo();
		String url = null;
		if (publicInfo != null && !TextUtils.isEmpty(publicInfo.ssoLogoutUrl)) {
			url = publicInfo.ssoLogoutUrl;
		}
		return url;
	}

	/**
	 * A plain substring test, so a match in the path or anywhere in the query counts.
	 */
	private boolean isInlineReturnUrl(@NonNull String url) {
		return url.contains("inlineReturnUrl");
	}

	private class LoginWebChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			boolean handled = false;
			if (view.getId() == binding.webView.getId()) {
				final IncludeWebViewPopupBinding popup = IncludeWebViewPopupBinding.inflate(LayoutInflater.from(getContext()), binding.progressLayout, false);
				popup.closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closePopup(popup);
					}
				});
				// A plain WebViewClient keeps pop-up navigation inside the pop-up, outside the
				// login redirect interception.
				popup.webView.setWebViewClient(new WebViewClient());
				popup.webView.getSettings().setJavaScriptEnabled(true);
				popup.webView.getSettings().setDomStorageEnabled(true);
				popup.webView.setWebChromeClient(this);
				// use tag to easily retrieve data for popup when #onCloseWindow is called.
				popup.webView.setTag(popup);
				// Back goes through the pop-up's own history first, and only then closes the
				// pop-up if it is still visible.
				popup.webView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							if (popup.webView.canGoBack()) {
								popup.webView.goBack();
								return true;
							} else if (popup.getRoot().getVisibility() == View.VISIBLE) {
								closePopup(popup);
								return true;
							}
						}
						return false;
					}
				});
				binding.progressLayout.addView(popup.getRoot());
				// The WebView API supplies a WebViewTransport in resultMsg.obj for the new window.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popup.webView);
				resultMsg.sendToTarget();
				handled = true;
			}
			return handled;
		}

		/**
		 * Removes the overlay, hides it and destroys its WebView, so a closed pop-up cannot be
		 * reused.
		 */
		private void closePopup(IncludeWebViewPopupBinding popup) {
			binding.progressLayout.removeView(popup.getRoot());
			popup.getRoot().setVisibility(View.GONE);
			popup.webView.destroy();
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Only pop-up WebViews, identified by their layout id, are closed; the tag holds the
			// binding stored in onCreateWindow.
			switch (window.getId()) {
				case R.id.web_view_popup_webview:
					// closePopup removes view from view hierarchy
					closePopup((IncludeWebViewPopupBinding) window.getTag());
					break;
				default:
					// do nothing
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			if (newProgress < 100 && progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}

			progressBar.setProgress(newProgress);

			if (newProgress == 100) {
				if (getContext() != null) {
					progressBar.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
				}
				progressBar.setVisibility(View.INVISIBLE);
				progressLayout.hideProgress();
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			LoginWebFragment.this.filePathCallback = filePathCallback;
			onChooseImage(webView);
			return true;
		}
	}

	@Keep
	public void onChooseImage(View sender) {
		// Branch ids 4 and 5 come back to onPickImageBranch. That method and onPickImage are named
		// only as strings in createCallbackFor, and @Keep stops them from being stripped or
		// renamed.
		BranchDialog.builder()
			.addBranch(R.drawable.ic_image, R.string.pick_image_choose_image, 4)
			.addBranch(R.drawable.ic_camera, R.string.pick_image_take_photo, 5)
			.setCallback(createCallbackFor("onPickImageBranch"))
			.show(getFragmentManager());
	}

	@Keep
	private void onPickImageBranch(int which) {
		// The ids handled here must match the ones registered in onChooseImage; any other id is
		// only logged.
		ImageTaskFragment imageTaskFragment = ImageTaskFragment.obtain(getFragmentManager());
		FragmentCallback callback = createCallbackFor("onPickImage");
		switch (which) {
			case 4:
				imageTaskFragment.pickImage(callback);
				break;
			case 5:
				imageTaskFragment.capturePhoto(callback);
				break;
			default:
				Log.e(FRAGMENT_TAG, "onPickImage: unknown branch ID: " + which);
		}
	}

	/**
	 * Only RESULT_OK with a file reaches the page; a missing file shows an error, and other result
	 * codes hand a null result back to the page.
	 */
	@Keep
	private void onPickImage(int resultCode, Uri file) {
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (file != null) {
					if (filePathCallback != null) {
						filePathCallback.onReceiveValue(new Uri[]{file});
					}
				} else {
					GenericDialogFragment.showErrorMessage(getActivity(), ErrorUtils.getErrorMessage(getContext(), R.string.error_load_image), true);
				}
				break;

			default:
				if (filePathCallback != null) {
					// Answering null ends the chooser request without a file, and clearing the
					// field lets the next chooser start fresh.
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
				break;
		}
	}

	@SuppressWarnings("ConstantConditions")
	private void handleLoginRedirect(String url) {
		clearCookiesIfNeeded();
		// The custom scheme is swapped for an http prefix before parsing, and the four query
		// parameters are read from the result.
		url = url.replace("voicestorm://", "http://www.app.example/");
		Uri uri = Uri.parse(url);
		String refreshToken = uri.getQueryParameter("refreshToken");
		String expirationString = uri.getQueryParameter("expiration");
		String deviceId = uri.getQueryParameter("deviceId");
		String token = uri.getQueryParameter("token");
		// Token and expiration are both required, while refresh token and device id may be null.
		// For example, a redirect carrying a token but no expiration goes to the error branch.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expirationString)) {
			Date expiration = DsApiUtilities.parseDate(expirationString);
			submitWebLogin(token, expiration, refreshToken, deviceId);
		} else {
			// if the webview gave us a return URL without all the parts, it likely means that login failed.
			Log.i(FRAGMENT_TAG, "Web login failed with insufficient data.");
			LoginTaskFragment loginTaskFragment = LoginTaskFragment.findOrAddFragment(getFragmentManager());
			loginTaskFragment.showErrorMessage(getArgs().getString("BUNDLE_EMAIL"), R.string.login_user_account_error_insufficient_login_data, null);
		}
	}

	private void clearCookiesIfNeeded() {
		DsApiSettings settings = DsApiSettings.getInstance();
		if (settings != null) {
			DsApiPrivateMobileCommunityInfo info = settings.getPrivateMobileCommunityInfo();
			// Cookies are cleared only when the private community info exists and its external
			// authentication behavior is FlushCookies.
			if (info != null && info.getExternalAuthenticationBehavior() == DsApiEnums.ExternalAuthenticationBehaviorEnum.FlushCookies) {
				WebViewUtils.clearAllCookies();
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	public void submitWebLogin(final String token, final Date expiration, final String refreshToken, final String deviceId) {
		// The user fetch runs on the thread-pool executor, and its response is handled on the main
		// thread in onPostExecute.
		new AsyncTask<Void, Void, DsApiResponse<DsApiUser>>() {
			@Override
			protected DsApiResponse<DsApiUser> doInBackground(Void... unused) {
				return DsApiHelper.fetchUser(getContext(), token, expiration, refreshToken, deviceId);
			}

			@Override
			protected void onPostExecute(DsApiResponse<DsApiUser> response) {
				handleResponse(response);
			}

			protected void handleResponse(DsApiResponse<DsApiUser> response) {
				// On success, LoginTaskFragment finishes the login and the WebView's stored web
				// data is cleared.
				if (DsApiUtilities.isSuccessful(response)) {
					LoginTaskFragment loginFragment = LoginTaskFragment.findOrAddFragment(getFragmentManager());
					loginFragment.onLoginFinished();
					WebViewUtils.clearWebViewStorage(webView);
				} else {
					DsApiUtilities.logError("onWebLoginComplete", "UserResponse", response);
					// sendRequest is offered the error first; only when it returns false does the
					// default login error appear, together with the email from the arguments.
					if (!sendRequest(false, null, null, new DsApiError[]{response.error})) {
						LoginTaskFragment loginFragment = LoginTaskFragment.findOrAddFragment(getFragmentManager());
						loginFragment.showErrorMessage(getArgs().getString("BUNDLE_EMAIL"), R.string.login_user_account_error_default, response.error);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
