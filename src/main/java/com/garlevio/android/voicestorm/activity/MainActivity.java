/*
 * Runs at launch to decide which screen the user sees, then finishes. onCreate optionally blocks
 * rooted devices, shows a progress fragment, and reads a sphere/user id from notification extras
 * or a deep link. It then asks AccountsTaskFragment to switch accounts, with startupTaskComplete
 * as the callback. That callback registers for push, loads languages, and checks the minimum app
 * version. A logged-in user may go through a fingerprint check before handleLaunchIntent routes a
 * share, notification, deep link or plain launch. Anyone else goes to onboarding or login. Results
 * of the onboarding and fingerprint activities come back through onActivityResult, which continues
 * the same flow.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.accounts.AccountsTaskFragment;
import com.garlevio.android.voicestorm.activity.ActivityHelper.ActivityType;
import com.garlevio.android.voicestorm.fcm.PushNotificationHelper;
import com.garlevio.android.voicestorm.fingerprint.FingerprintHelper;
import com.garlevio.android.voicestorm.fingerprint.FingerprintHelperM;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.flurry.android.FlurryAgent;
import com.seasons52.team.R;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.parceler.Parcels;

/**
 * Startup activity that handles initialization, some session tasks, 
 *  deciding what Activity to navigate to, and handling the URI.
 */
public class MainActivity extends HelperActivity {

    private final static String logTag = MainActivity.class.getSimpleName();

	/**
	 * Request codes that onActivityResult uses to tell the onboarding result from the
	 * fingerprint-check result.
	 */
	private static final int REQUEST_ACTIVITY_ONBOARDING = 105;
    private static final int REQUEST_ACTIVITY_FINGERPRINT_CHECK = 106;


    /**
     * Created lazily by getFingerprintHelper; enableFingerprint reads the field directly, relying
     * on canUseFingerprintLogin having created it first.
     */
    private FingerprintHelper fingerprintHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // When the helper reports it is redirecting, none of the startup work runs.
        if (getActivityHelper().isRedirecting()) {
			return;
        }

		// The app proceeds when root detection is disabled, or when it is enabled and the device
		// is not rooted; otherwise the activity just finishes.
		if (!DsApiCustomization.isRootDetectionEnabled() || !isDeviceRooted()) {
			logDeviceInfo();
			logBuildInfo();

			// When initSession returns false, the accent color falls back to the app's primary
			// color.
			if (!initSession()) {
				VoiceStormApp.setAccentColor(Integer.valueOf(ActivityCompat.getColor(this, R.color.primary)));
			}

			FragmentManager fm = getSupportFragmentManager();
			// The progress fragment is added only on a fresh start; after recreation the fragment
			// manager restores it, and adding it again would stack a second copy.
			if (savedInstanceState == null)
				fm.beginTransaction().add(R.id.container, ProgressBarFragment.newInstance(), ProgressBarFragment.FRAGMENT_TAG).commit();

            long accountSphereId = 0;
            long accountUserId = 0;
            // Any parse failure, such as a missing extra reaching Long.parseLong as null, is
            // swallowed. Ids already assigned are kept, and the rest stay 0.
            try {
                if (getActivityHelper().isLaunchedFromNotification()) {
                    Intent intent = getIntent();
                    if (intent != null) {
                    	Bundle args = intent.getExtras();
                    	if (args != null) {
                    		accountSphereId = Long.parseLong(args.getString("com.garlevio.android.voicestorm.SphereId"));
                    		accountUserId = Long.parseLong(args.getString("com.garlevio.android.voicestorm.UserId"));
                    	}
                    	
                    }
                } else {
                    // launched from deep link
            		DeepLink deepLink = parseDeepLink(getIntent());
            		if (deepLink != null) {
            			accountSphereId = deepLink.sphereId;
            		}
                }
            } catch (Exception e) {
                // ignore
            }
            AccountsTaskFragment accountFrag = AccountsTaskFragment.findOrCreate(getSupportFragmentManager());
            // startupTaskComplete is looked up by this name string, which is why it carries @Keep.
            accountFrag.switchAccount(accountSphereId, accountUserId, createCallback("startupTaskComplete"));
		} else {
			finish();
		}
	}
	
	private boolean isDeviceRooted() {
		return CommonUtils.isRooted(this);
	}

	private void logDeviceInfo() {
        Log.i("Device", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT);
        Log.i("Device", "    Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT);
        DisplayMetrics metrics = Utilities.getScreenMetrics(this);
        Log.i("Device", "    Screen: " + metrics.widthPixels + "x" + metrics.heightPixels + " (" + getString(R.string.screen) + ")" + ", density: " + metrics.density + " (" + metrics.densityDpi + " dpi)");
        Log.i("Device", "    User agent: " + DsApiSettings.getInstance().getUserAgent());
	}

	private void logBuildInfo() {
		// Writes fixed build descriptors to the log under the Build tag; the values are literals,
		// not read from the package.
		Log.i("Build", getString(R.string.app_name) + " 6.15 (55)");
		Log.i("Build", "    release/customClient");
		Log.i("Build", "    com.example.app");
		Log.i("Build", "    2017-9-26-2");
		Log.i("Build", "    DETECT_ROOTED: false");
		Log.i("Build", "    ON_BOARDING: true");
		Log.i("Build", "    REPORT_POST_RECIPIENT: help@support.example");
	}
	
    @Keep
    public void startupTaskComplete(long sphereId, int resultCode) {
		PushNotificationHelper.registerDevice(getActivityContext(), null);

		// update the language list contents
		LanguageUtils.loadLanguages(this);
		LanguageUtils.applyLocale(this);

		DsApiHelper helper = DsApiHelper.getInstance(this);
		DsApiCurrentUser currentUser = helper.getCurrentUser();
		if (helper.isLoggedIn()) {
			// identify the user to Flurry
			FlurryAgent.setUserId(String.valueOf(currentUser.getUserId()));
		}
		
		// Check if current version is supported
		if (!isAppVersionSupported()){
			//handle version non-compliance
			FlurryEventEnum.UpgradeRequired.log();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, TextViewFragment.newInstanceWithResId(R.string.error_version_unsupported)).commitAllowingStateLoss();
			
		} else {
			// navigate appropriately, only if logged in/session persisted
			if (helper.isLoggedIn()) {
			    
			    if (canUseFingerprintLogin()) {
    	            // When a fingerprint check is needed, the launch stops here without finishing;
    	            // onActivityResult resumes with handleLaunchIntent or forces a fresh login.
    	            if (shouldVerifyFingerprint()) {
    	            	startActivityForResult(ActivityHelper.createIntent(this, ActivityType.Fingerprint, getIntent().getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_ACTIVITY_FINGERPRINT_CHECK);
    	            	return;
    	            }
    	            
    	            // Reached when fingerprint login is available but no verification is pending,
    	            // so the next launch can require it.
    	            enableFingerprint();
			    }
			    
			    // handleLaunchIntent normally finishes the activity itself, but on the share path
			    // it returns early and leaves finishing to onImportLink. The finish() below covers
			    // the other case.
			    handleLaunchIntent();
			    finish();
			} else {
			    startOnboardingOrLogin(sphereId, resultCode);
			}
		}
	}

    /**
     * Handles the user's desired action based on how the app was opened (share, notification, deep link, normal launch).
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    private void handleLaunchIntent() {
        if (getActivityHelper().isLaunchedFromNotification()) {
	    	FlurryEventEnum.OpenedFromNotification.log();
	
	    	ActivityHelper.startActivity(this, ActivityType.Notifications, getIntent().getExtras(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	
        } else {
            // check if the app was launched via share
            String text = getSharedText();
            // A share takes priority over a deep link. Its import runs asynchronously, so the
            // method returns without finishing; onImportLink finishes once the import completes.
            if (!TextUtils.isEmpty(text)) {
                FlurryEventEnum.OpenedFromShare.log();
                PostTaskFragment postTask = PostTaskFragment.obtain(getSupportFragmentManager());
                postTask.importPost(text, null, createCallback("onImportLink"));
                return;
            }
            DeepLink deepLink = parseDeepLink(getIntent());
            // deep link instead
            if (deepLink != null) {
            	DsApiSettings settings = DsApiSettings.getInstance();                
            	// A deep link is honoured only for a positive sphereId equal to the active
            	// community. A link with no sphereId parses to 0 and falls back to the home
            	// screen.
            	if (0 < deepLink.sphereId && deepLink.sphereId == settings.getCommunityId()) {
	            	FlurryEventEnum.OpenedFromDeepLink.log();
	            	handleDeepLink(deepLink);
        		} else {
        			Log.w(logTag, "startupTaskComplete: sphere IDs do NOT match: " + deepLink);
        			goHome();
        		}
            } else {
            	// no share, no notification, no deep link -- so navigate to the home screen
            	goHome();
            }
        }
    	finish();
    }
    
	private void goHome() {
		// go to home screen
		ActivityHelper.startActivity(this, ActivityType.Home);
	}

    private void startOnboardingOrLogin(long sphereId, int resultCode) {
        Bundle extras = null;
        // With resultCode -1 and a positive sphere, the requested sphere becomes the active
        // community. The original launch intent is passed along so it can be replayed after login.
        if (resultCode == -1 && 0 < sphereId) { // sphere is not found and a sphere ID was specified
            Log.i(logTag, "login sphere not found");
            // log in to a new sphere
            DsApiSettings.getInstance().setCommunityId(sphereId);
            extras = BundleBuilder.fromPairs()
                            .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
                            .putParcelable("com.garlevio.android.voicestorm.MainIntent", getIntent())
                            .getBundle();
        } else {
            long currentSphereId = DsApiSettings.getInstance().getCommunityId();
            // Otherwise the current community is passed only when one is set (positive). With
            // neither condition met, extras stay null.
            if (0 < currentSphereId) {
                Log.i(logTag, "log in to current account sphere");
	            // log in to current sphere
	            extras = BundleBuilder.fromPairs()
	                            .putLong("com.garlevio.android.voicestorm.SphereId", currentSphereId)
	                            .getBundle();
            }
		}

		// check if a profile has been previously saved
		if (DsApiPersister.hasPreferences(this) && DsApiCustomization.isOnboardingEnabled()) {
	        Log.i(logTag, "starting on-boarding ");
	
			startActivityForResult(ActivityHelper.createIntent(this, ActivityType.Onboarding, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_ACTIVITY_ONBOARDING);
		} else {
			Log.i(logTag, "starting login ");
			// go to the login screen
			ActivityHelper.startActivity(this, ActivityType.Login, extras);
		    finish();
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// Login starts only when onboarding returns RESULT_OK, forwarding onboarding's extras.
			// The activity finishes in either case.
			case REQUEST_ACTIVITY_ONBOARDING:
				// onboarding is complete; go to login screen
				if (resultCode == RESULT_OK) {
					Bundle extras = null;
					if (intent != null)
						extras = intent.getExtras();
					ActivityHelper.startActivity(this, ActivityType.Login, extras);
				}
				finish();
				break;
			case REQUEST_ACTIVITY_FINGERPRINT_CHECK:
			    switch (resultCode) {
    			    // A cancelled fingerprint check forces manual login. On API 23+ the stored
    			    // session and fingerprint key are removed first. Passing sphere 0 means the -1
    			    // branch is skipped, so the current community is used.
    			    case RESULT_CANCELED:
    			        // force manual authentication
                        if (isMarshmallowOrLater()) {
                            // clear out the current session fingerprint auth
                            saveFingerprintCredentials();
                        }
                        startOnboardingOrLogin(0, -4);
    			        break;
    			        
    			    case RESULT_OK:
    			        handleLaunchIntent();
    			        break;
			    }
			    break;
		}
	}
	

	@RequiresApi(Build.VERSION_CODES.M)
    private void saveFingerprintCredentials() {
	    // remove saved user credentials
	    DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
	    DsApiSettings settings = DsApiSettings.getInstance();
	    // Removes the persisted session for this user and community, then clears the in-memory
	    // user, so the later login starts with no user.
	    DsApiPersister.clearAccountSession(this, currentUser.getUserId(), settings.getCommunityId());
	    currentUser.clear();
	    
	    getFingerprintHelper().deleteFingerprintKey();
	}
	
    @RequiresApi(Build.VERSION_CODES.M)
    private FingerprintHelper getFingerprintHelper() {
        // FingerprintHelperM is only valid on API 23+; callers check isMarshmallowOrLater first,
        // as the annotation requires.
        if (fingerprintHelper == null) {
            fingerprintHelper = FingerprintHelperM.getInstance(getActivityContext());
        }
        return fingerprintHelper;
    }
	
    private boolean canUseFingerprintLogin() {
        // The conditions short-circuit in this order, so getFingerprintHelper is only called once
        // the server flag is on and the API level is at least 23.
        return DsApiSettings.getInstance().getPrivateMobileCommunityInfo().isBiometricAuthenticationEnabled // server-side feature flag
                && isMarshmallowOrLater()
                && getFingerprintHelper().isFingerprintAvailable();
    }
    
    private static boolean isMarshmallowOrLater() {
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }
    
    private boolean shouldVerifyFingerprint() {
        
        // A check is needed only if persistent auth was enabled earlier and a fingerprint key
        // already exists.
        return DsApiCurrentUser.getInstance().isPersistentAuthEnabled()
                && isMarshmallowOrLater()
                && getFingerprintHelper().hasFingerprintKey();
    }
    
    private void enableFingerprint() {
        if (isMarshmallowOrLater()) {
            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            // The persistent-auth flag is set in memory and persisted, then a key is created. Both
            // are what shouldVerifyFingerprint looks for on a later launch.
            currentUser.setPersistentAuthEnabled(true);
            DsApiPersister.setPersistentAuthEnabled(this, true);
            
            fingerprintHelper.createKey();
        }
    }
	
	/**
	 * Returns true if the current app version is supported, otherwise false.
	 */
	private boolean isAppVersionSupported(){
		//compare versions
		boolean isVersionSupported = true;
		DsApiPrivateMobileCommunityInfo privateInfo = DsApiHelper.getInstance(this).getSettings().getPrivateMobileCommunityInfo();
		
		// With no minimum version configured (null info, null or empty string), every version
		// counts as supported.
		if ((privateInfo != null) && (privateInfo.androidAppMinimumVersion != null)  && !privateInfo.androidAppMinimumVersion.isEmpty()) {
			try {
				//get current version name and code
				PackageInfo pInfo = DsApiPersister.getPackageInfo(this);
			   
				//compare versions
				if (privateInfo.androidAppMinimumVersion.contains(".")) {
					//compare using version name
					ArrayList<String> minVList = new ArrayList<String>(Arrays.asList(privateInfo.androidAppMinimumVersion.split("\\.")));
					// For example, a minimum of "2.3" against versionName "2.10.1" pads to [2,3,0]
					// and [2,10,1]. Index 0 ties, and index 1 has 10 > 3, so the loop stops with
					// the version supported.
					ArrayList<String> curVList = new ArrayList<String>(Arrays.asList(pInfo.versionName.split("\\.")));
					
					// zero out
					while (minVList.size() < curVList.size())
						minVList.add("0");
					
					while (curVList.size() < minVList.size())
						curVList.add("0");
					
					for (int i=0; i < minVList.size(); i++) {
						int minV = Integer.parseInt(minVList.get(i));
						int curV = Integer.parseInt(curVList.get(i));

						// The first differing part decides the result. If every part is equal, the
						// current version meets the minimum.
						if (curV < minV) {
							isVersionSupported = false;
							break;
						} else if (curV > minV)
							break;
					}
						
				} else {
					//compare using version code
					int minVC = Integer.parseInt(privateInfo.androidAppMinimumVersion);
					// A minimum without a dot is read as a versionCode. For example, a minimum of
					// "56" rejects versionCode 55.
					int curVC = pInfo.versionCode;
					if (curVC < minVC) {
						isVersionSupported =  false;
					}
				}
				
			} catch (Exception ex) {
				Log.e(logTag, "Exception when checking version", ex);
				// Any failure, such as a non-numeric version part, makes the version count as
				// unsupported.
				isVersionSupported = false;
			}
		}
		
		return isVersionSupported;
	}

	private String getSharedText() {
		Intent intent = getIntent();
		if(intent != null) {
			// Only ACTION_SEND intents that carry EXTRA_TEXT count as a share; anything else
			// yields null.
			if (Intent.ACTION_SEND.equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					if (extras.containsKey(Intent.EXTRA_TEXT)) {
						return extras.getString(Intent.EXTRA_TEXT);
					}
				}
			}
		}
		return null;
	}
	
	private DeepLink parseDeepLink(Intent intent) {
		if (intent != null) {
	        String action = intent.getAction();
			if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
		        Uri uri = intent.getData();
		        if (uri != null) {
					String scheme = uri.getScheme();
					// Only VIEW intents with the voicestorm scheme are parsed, with the scheme
					// matched case-insensitively.
					if ("voicestorm".equalsIgnoreCase(scheme)) {
						DeepLink deepLink = new DeepLink();
						deepLink.uri = uri;
						deepLink.authority = uri.getAuthority();
						deepLink.path = uri.getPath();
						deepLink.postId = uri.getQueryParameter("postId");
						String sphereId = uri.getQueryParameter("sphereId");
						if (!TextUtils.isEmpty(sphereId)) {
							// A non-numeric sphereId throws NumberFormatException here; onCreate
							// catches it, but handleLaunchIntent does not.
							deepLink.sphereId = Long.parseLong(sphereId);
						}
						
						return deepLink;
					}
		        }
			}
		}

		return null;
	}

	private static class DeepLink {
		Uri uri;
		String authority;
		String path;
		/**
		 * 0 when the link carries no sphereId query parameter.
		 */
		long sphereId;
		String postId;

		@Override
		public String toString() {
			return "uri: " + uri + ", authority: " + authority + ", path: " + path + ", query: sphereId=" + sphereId + ", postId=" + postId;
		}
	}

	private void handleDeepLink(DeepLink deepLink) {
		// Only the "post" authority with a non-empty postId opens a post. PostShare is true when
		// the path ends in "share", so a post path ending in /share opens the share action.
		if ("post".equalsIgnoreCase(deepLink.authority)) {
			if (!TextUtils.isEmpty(deepLink.postId)) {
				Bundle args = BundleBuilder.fromPairs()
								.putString("com.garlevio.android.voicestorm.PostId", deepLink.postId)
								.putBoolean("com.garlevio.android.voicestorm.PostShare", deepLink.path.endsWith("share"))
								.getBundle();
				ActivityHelper.startActivity(this, ActivityType.ViewPostDetail, args, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				Log.w(logTag, "handleDeepLink: no postId: " + deepLink.postId);
			}
		} else {
			Log.w(logTag, "handleDeepLink: unknown authority: " + deepLink.authority);
		}
	}

	@Keep
    private void onImportLink(String link, Bundle importView, DsApiResponse<DsApiPost> response) {
		FragmentManager fm = getSupportFragmentManager();
		// Removes the progress fragment that onCreate added, since the share import is the last
		// step before leaving.
		Fragment frag = fm.findFragmentByTag(ProgressBarFragment.FRAGMENT_TAG);
		if (frag != null)
			fm.beginTransaction().remove(frag).commit();
		
		if (DsApiUtilities.isSuccessful(response)) {
			Bundle extras = BundleBuilder.fromPairs()
	                .putBoolean("com.garlevio.android.voicestorm.ShareIntentFlag", true)
	                .putString("com.garlevio.android.voicestorm.PostUrl", link)
	                .putParcelable("com.garlevio.android.voicestorm.Post", Parcels.wrap(response.result))
	                .getBundle();
			
			ActivityHelper.startActivity(this, ActivityType.SubmitPost, extras);
		} else {
			// handle failure
			setResult(RESULT_CANCELED);
			Toast.makeText(this, R.string.submit_post_import_error_default, Toast.LENGTH_LONG).show();
		}
		finish();
    }

    @Override
    protected int getTitleResource() {
	    return R.string.app_name;
    }

}
