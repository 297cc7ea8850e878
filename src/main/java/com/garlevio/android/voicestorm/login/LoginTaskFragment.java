/*
 * Runs the network work and screen switching of the login flow from a headless fragment that is
 * kept across configuration changes. Sphere lookups by id, match string or email domain, and the
 * five community-info requests, each run in an AsyncTask on the thread pool. Each result goes to a
 * Callback through runWhenAttached, together with getActivity(). The screen methods swap the
 * fragment in R.id.container for the email-community, community, web login or error screen. After
 * login, the caches are reset, the locale is set and the device is registered for push, then
 * LoginActivity applies its locale. The sphere and community data are shared through the Caches
 * and DsApiSettings singletons.
 */
package com.garlevio.android.voicestorm.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.fcm.PushNotificationHelper;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiAuthMethods;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLanguages;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.seasons52.team.R;

import java.net.URLEncoder;

public class LoginTaskFragment extends TaskFragment {
	/**
	 * Tag under which findOrAddFragment stores and looks up the single instance it adds to a
	 * FragmentManager.
	 */
	public static final String FRAGMENT_TAG = LoginTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	/**
	 * setRetainInstance(true) keeps this instance across configuration changes, so running tasks
	 * still report to it. executePendingTransactions applies the add at once, so a second call
	 * made right after finds the fragment by tag instead of adding a duplicate.
	 */
	public static LoginTaskFragment findOrAddFragment(FragmentManager fragmentManager) {
		LoginTaskFragment f = (LoginTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (f == null) {
			f = new LoginTaskFragment();
			f.setRetainInstance(true);
			fragmentManager.beginTransaction().add(f, FRAGMENT_TAG).commit();
			fragmentManager.executePendingTransactions();
		}
		return f;
	}

	/**
	 * True only for a failed response whose error object has the code "not_found". A null
	 * response, a success, or a failure without an error object all give false.
	 */
	public static boolean isNotFound(DsApiResponse<?> response) {
		return response != null && !response.success && response.error != null && "not_found".equals(response.error.code);
	}

	/**
	 * The sphere must be non-null because its hostName is read. It is stored both in Caches and in
	 * the DsApiSettings singleton, and the hostname in the settings is replaced.
	 */
	public static void applySphereSettings(DsApiAuthGetSphere sphere) {
		Caches.putSphere(sphere);
		DsApiSettings dsApiSettings = DsApiSettings.getInstance();
		dsApiSettings.setSphere(sphere);
		dsApiSettings.setHostname(sphere.hostName);
	}

	/**
	 * The response is logged and passed on as is, even when it failed, so the callback must check
	 * success itself.
	 */
	public void fetchSphereById(final long sphereId, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiAuthGetSphere>>() {
			@Override
			protected DsApiResponse<DsApiAuthGetSphere> doInBackground(Void... params) {
				// Load the information for the selected sphere.
				DsApiResponse<DsApiAuthGetSphere> response = DsApiAuthMethods.getDirectorGetById(sphereId);
				DsApiUtilities.logResponse("LoginTaskFragment", "getDirectorGetById(" + sphereId + ")", response);
				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiAuthGetSphere> result) {
				// The callback is not invoked directly but routed through runWhenAttached, and it
				// receives getActivity() as it is when the runnable runs.
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), result);
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same flow as fetchSphereById, keyed by a free match string. THREAD_POOL_EXECUTOR lets these
	 * tasks run in parallel rather than one after another on AsyncTask's default serial executor.
	 */
	public void fetchSphereByMatch(final String match, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiAuthGetSphere>>() {
			@Override
			protected DsApiResponse<DsApiAuthGetSphere> doInBackground(Void... params) {
				// Load the information for the selected sphere.
				DsApiResponse<DsApiAuthGetSphere> response = DsApiAuthMethods.getDirectorMatch(match);
				DsApiUtilities.logResponse("LoginTaskFragment", "getDirectorMatch(" + match + ")", response);
				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiAuthGetSphere> result) {
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), result);
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Unlike the other two lookups, the callback also gets the domain string, so its handler knows
	 * which input produced the result.
	 */
	public void fetchSphereByEmailDomain(final String match, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiAuthGetSphere>>() {
			@Override
			protected DsApiResponse<DsApiAuthGetSphere> doInBackground(Void... params) {
				// Load the information for the selected sphere.
				DsApiResponse<DsApiAuthGetSphere> response = DsApiAuthMethods.getDirectorGetByEmailDomain(match);
				DsApiUtilities.logResponse("LoginTaskFragment", "getDirectorGetByEmailDomain(" + match + ")", response);
				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiAuthGetSphere> result) {
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), match, result);
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Holds the five responses of one community load. Its fields are package-private so that
	 * applyCommunityInfo can read them directly.
	 */
	public static class CommunityInfoResponses {
		DsApiResponse<DsApiCommunityInfo> communityInfo;
		DsApiResponse<DsApiPrivateMobileCommunityInfo> privateMobileInfo;
		DsApiResponse<DsApiProviders> providers;
		DsApiResponse<DsApiLanguages> languages;
		DsApiResponse<DsApiDivisions> divisions;

		public CommunityInfoResponses(DsApiResponse<DsApiCommunityInfo> communityInfo, DsApiResponse<DsApiPrivateMobileCommunityInfo> privateMobileInfo, DsApiResponse<DsApiProviders> providers, DsApiResponse<DsApiLanguages> languages, DsApiResponse<DsApiDivisions> divisions) {
			this.communityInfo = communityInfo;
			this.privateMobileInfo = privateMobileInfo;
			this.providers = providers;
			this.languages = languages;
			this.divisions = divisions;
		}

		/**
		 * Errors come in a fixed order: communityInfo, privateMobileInfo, providers, languages,
		 * divisions. An entry is null for a response that carries no error. Every held response
		 * must be non-null, or this throws NullPointerException. The array can be passed to
		 * showErrorMessage's varargs.
		 */
		public DsApiError[] getErrors() {
			return new DsApiError[]{communityInfo.error, privateMobileInfo.error, providers.error, languages.error, divisions.error};
		}
	}

	// For the given sphere: update caches, load community info (language, providers, etc.) and invoke callback.
	void loadCommunityInfo(@NonNull DsApiAuthGetSphere sphere, final Callback callback) {
		// Runs on the calling thread before the task starts, so the settings already hold the
		// sphere and its hostname when the requests begin.
		applySphereSettings(sphere);
		new AsyncTask<Void, Void, CommunityInfoResponses>() {
			@Override
			protected CommunityInfoResponses doInBackground(Void... params) {
				// Load the community information.
				DsApiResponse<DsApiCommunityInfo> communityInfo = DsApiMethods.getCommunityInfo();
				DsApiUtilities.logResponse("LoginTaskFragment", "getCommunityInfo", communityInfo);
				DsApiResponse<DsApiPrivateMobileCommunityInfo> privateMobileInfo = DsApiMethods.getPrivateMobileCommunityInfo();
				DsApiUtilities.logResponse("LoginTaskFragment", "getPrivateMobileCommunityInfo", privateMobileInfo);
				DsApiResponse<DsApiProviders> providers = DsApiMethods.getProviders(DsApiEnums.ProviderListTypeEnum.AddChannel);
				DsApiUtilities.logResponse("LoginTaskFragment", "getProviders", providers);
				DsApiResponse<DsApiLanguages> languages = DsApiMethods.getUtilityLanguages();
				DsApiUtilities.logResponse("LoginTaskFragment", "getUtilityLanguages", languages);
				DsApiResponse<DsApiDivisions> divisions = DsApiMethods.getDivisions();
				DsApiUtilities.logResponse("DsApiHelper", "getDivisions", divisions);
				return new CommunityInfoResponses(communityInfo, privateMobileInfo, providers, languages, divisions);

			}
			@Override
			protected void onPostExecute(final CommunityInfoResponses result) {
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), result);
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The email goes in as BUNDLE_EMAIL only when it is neither null nor empty; otherwise the
	 * fragment gets no arguments. This screen is not added to the back stack.
	 */
	public void showEmailCommunityScreen(final String email) {
		LoginEmailCommunityFragment loginEmailCommunityFragment = new LoginEmailCommunityFragment();
		if (!TextUtils.isEmpty(email)) {
			loginEmailCommunityFragment.setArguments(BundleBuilder.fromPairs().putString("BUNDLE_EMAIL", email).getBundle());
		}
		getFragmentManager()
			.beginTransaction()
			.replace(R.id.container, loginEmailCommunityFragment, LoginEmailCommunityFragment.FRAGMENT_TAG)
			.commit();
	}

	/**
	 * Unlike the email screen, this one is added to the back stack, so back returns to the
	 * previous screen. commitAllowingStateLoss lets the replace go through even after the activity
	 * state is saved, though the change may then be lost on restore.
	 */
	void showCommunityScreen(final String email, final String preSelectedHost) {
		final LoginCommunityFragment communityFragment = new LoginCommunityFragment();
		communityFragment.setArguments(BundleBuilder.fromPairs().putString("BUNDLE_EMAIL", email).putString("BUNDLE_HOST", preSelectedHost).getBundle());
		getFragmentManager()
			.beginTransaction()
			.replace(R.id.container, communityFragment, LoginCommunityFragment.FRAGMENT_TAG)
			.addToBackStack(LoginCommunityFragment.FRAGMENT_TAG)
			.commitAllowingStateLoss();
	}

	/**
	 * The email is appended only when Utilities.isValidEmail accepts it, URL-encoded as UTF-8 so
	 * that characters like '@' and '+' become %40 and %2B. The unencoded email is still passed as
	 * BUNDLE_EMAIL.
	 */
	void showLoginWebScreen(String email) {
		try {
			String apiBaseUrl = DsApiSettings.getInstance().getBaseUrl();
			String initialUrl = apiBaseUrl + "/Auth/LogIn?fromMobile=true&activitySource=Android";
			if (Utilities.isValidEmail(email)) {
				initialUrl += "&email=" + URLEncoder.encode(email, "UTF-8");
			}
			getHelperActivity().hideProgress();
			LoginWebFragment loginWebFragment = new LoginWebFragment();
			loginWebFragment
				.setArguments(BundleBuilder.fromPairs("BUNDLE_URL", initialUrl).putString("BUNDLE_EMAIL", email).getBundle());
			FragmentTransaction loginWebTransaction = getFragmentManager().beginTransaction();
			loginWebTransaction.replace(R.id.container, loginWebFragment, LoginWebFragment.FRAGMENT_TAG);
			// add the web login to the back stack when we are doing email community
			// so we can press back and get back to the email flow
			if (getFragmentManager().findFragmentByTag(LoginEmailCommunityFragment.FRAGMENT_TAG) != null) {
				loginWebTransaction.addToBackStack(LoginWebFragment.FRAGMENT_TAG);
			}
			loginWebTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ErrorUtils builds the text from the message resource and the errors, and the bundle is
	 * filled in the keys LoginErrorFragment receives.
	 */
	public void showErrorMessage(final String email, int messageId, DsApiError... errors) {
		showErrorScreen(BundleBuilder.fromPairs().putString("BUNDLE_EMAIL", email).putString("BUNDLE_ERROR", ErrorUtils.getErrorMessage(getContext(), messageId, errors)).getBundle());
	}

	public void showErrorScreen(Bundle bundle) {
		// The locale is set with null and applied to the context before the error fragment is
		// created.
		LanguageUtils.setLocale(getContext(), null);
		LanguageUtils.applyLocale(getContext());
		getHelperActivity().hideProgress();
		LoginErrorFragment loginErrorFragment = new LoginErrorFragment();
		loginErrorFragment.setArguments(bundle);
		getFragmentManager().beginTransaction().replace(R.id.container, loginErrorFragment, LoginErrorFragment.FRAGMENT_TAG).commitAllowingStateLoss();
	}

	@Keep
	public void onLoginFinished() {
		// Clears the caches, then puts back the signed-in community from the settings.
		Caches.clearAll();
		getHelperActivity().hideProgress();
		DsApiHelper dsApiHelper = DsApiHelper.getInstance(getActivity());
		Caches.putSphere(dsApiHelper.getSettings().getSphere());
		// Now communicate to API the id of the device for future push notifications.
		LanguageUtils.setLocale(getContext(), DsApiCurrentUser.getInstance().getLanguage());
		// The boolean from registerDevice picks the path. On true, onRegisterMobileDevice is
		// called back by name with the server response; on false, it is called at once with null.
		if (!PushNotificationHelper.registerDevice(getActivity(), createCallbackFor("onRegisterMobileDevice"))) {
			// Registration not needed
			onRegisterMobileDevice(null);
		}
	}

	@Keep
	private void onRegisterMobileDevice(@Nullable DsApiResponse<DsApiSuccess> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			HelperActivity helperActivity = getHelperActivity();
			if (helperActivity instanceof LoginActivity) {
				((LoginActivity) helperActivity).applyLocale();
			}
		} else {
			// On failure, the error, or null when there is no response, goes to sendRequest with
			// onLoginFinished as the callback. The locale is applied here only when sendRequest
			// returns false.
			if (!sendRequest(true, null, createCallbackFor("onLoginFinished"), response == null
				? null
				: response.error)) {
				HelperActivity helperActivity = getHelperActivity();
				if (helperActivity instanceof LoginActivity) {
					((LoginActivity) helperActivity).applyLocale();
				}
			}
		}
	}

	/**
	 * Only the first four responses decide success; divisions is not checked, though its result is
	 * still stored on success. For example, if only providers failed, this returns false and
	 * nothing is written to the settings. From languages, only its inner languages list is stored.
	 */
	public static boolean applyCommunityInfo(CommunityInfoResponses response) {
		boolean success = DsApiUtilities.isSuccessful(response.communityInfo)
			&& DsApiUtilities.isSuccessful(response.privateMobileInfo)
			&& DsApiUtilities.isSuccessful(response.providers)
			&& DsApiUtilities.isSuccessful(response.languages);
		if (success) {
			DsApiSettings dsApiSettings = DsApiSettings.getInstance();
			dsApiSettings.setCommunityInfo(response.communityInfo.result);
			dsApiSettings.setPrivateMobileCommunityInfo(response.privateMobileInfo.result);
			dsApiSettings.setProviders(response.providers.result);
			dsApiSettings.setLanguages(response.languages.result.languages);
			dsApiSettings.setDivisions(response.divisions.result);
		}
		return success;
	}

}
