package com.garlevio.android.voicestorm.channel;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.databinding.LoginTitleHelperBinding;
import com.garlevio.android.voicestorm.utils.CustomTabHelper;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.seasons52.team.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Use this Activity to add a channel to the currently logged-in user. It will display a list of
 * channels, and launch a screen (web page) for one to log in and gain access to that channel.
 * </p>
 * <em>
 * Obtain an instance of this screen using {@link ChannelTaskFragment#startAddChannel(android.content.Context, String)}.
 * </em>
 *
 * @see ChannelsActivity
 * @see ChannelsFragment
 * @see ChannelTaskFragment#startAddChannel(android.content.Context, String)
 */
public class AddChannelActivity extends HelperActivity implements CustomTabHelper.CustomTabEventsCallback {

    /** Channel types offered when the caller doesn't request any. */
    public static final List<String> channelTypes;
    static {
        // The picker shows types in this list's order and skips any type that has no provider in
        // the settings. The list is fixed-size, so onCreate copies it into a new ArrayList before
        // putting it in the bundle.
        channelTypes = Arrays.asList(
                DsApiEnums.ChannelTypeEnum.Blogger.name(),
                DsApiEnums.ChannelTypeEnum.Facebook.name(),
                DsApiEnums.ChannelTypeEnum.FacebookPage.name(),
                DsApiEnums.ChannelTypeEnum.Instagram.name(),
                DsApiEnums.ChannelTypeEnum.LinkedIn.name(),
                DsApiEnums.ChannelTypeEnum.LinkedInGroup.name(),
                DsApiEnums.ChannelTypeEnum.Tumblr.name(),
                DsApiEnums.ChannelTypeEnum.Twitter.name(),
                DsApiEnums.ChannelTypeEnum.WordPress.name(),
                DsApiEnums.ChannelTypeEnum.YouTube.name());
    }

    /** An instance of {@link CustomTabHelper}, for opening URLs in a Custom Browser/Tab when available. */
    private CustomTabHelper customTabHelper;

    /** The ID for the container to hold dynamic fragments. */
    private int containerId;

    /** Builds and launches the URL for connecting a provider account. */
    private interface AddChannelStrategy {
        /**
         * buildUrl receives a provider's canonical name, and launchUrl receives the string that
         * buildUrl returned.
         */
        String buildUrl(String apiProvider);
        void launchUrl(String url);
    }

    /**
     * Used when Custom Tabs are unavailable. The page loads inside AddChannelFragment, which
     * intercepts any URL starting with "js-call:" and does not load it.
     */
    class WebViewStrategy implements AddChannelStrategy {

        public String buildUrl(String canonicalName) {
            String selector;
            // The selector is encoded twice: "js-call:add" becomes "js-call%3Aadd" and then
            // "js-call%253Aadd".
            try {
                // double-escaped
                selector = URLEncoder.encode(URLEncoder.encode("js-call:add", "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
                throw new RuntimeException(e);
            }
            // The canonical name is inserted without URL encoding. The base URL has any trailing
            // version segment removed by getApiBaseUrl.
            return String.format(
                    "%s/SocialProvider/Popup/%s?isNotification=false&skipMobileRedirect=true&tryMakeChannelSource=false&apiMode=true&disposition=AddChannel&selector=%s",
                    getApiBaseUrl(), canonicalName, selector);
        }

        /**
         * If the picker is visible, the page replaces it and goes on the back stack, so Back
         * returns to the picker. Otherwise it is added without a back stack entry.
         */
        public void launchUrl(String url) {
            // if the current fragment is the add-channel picker, push the fragment; otherwise, just use .add()
            boolean addToBackStack = Utilities.getVisibleFragment(getSupportFragmentManager()) instanceof AddChannelPickerFragment;
            AddChannelFragment fragment = new AddChannelFragment();
            fragment.setArguments(BundleBuilder.fromPairs()
                    .putString("BUNDLE_URL", url)
                    .getBundle());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (addToBackStack) {
                transaction.replace(containerId, fragment, AddChannelFragment.FRAGMENT_TAG).addToBackStack(null).commit();
            } else {
                transaction.add(containerId, fragment, AddChannelFragment.FRAGMENT_TAG).commit();
            }
        }
    }

    /**
     * Used when Custom Tabs are available. The access token travels in the query string, and none
     * of the inserted values are URL-encoded.
     */
    private class CustomTabStrategy implements AddChannelStrategy {

        @Override
        public String buildUrl(String canonicalName) {
            return String.format("%s/Api/MobileSocialPopup?channel=%s&disposition=AddChannel&accessToken=%s&returnUrl=%s", getApiBaseUrl(),
                    canonicalName,
                    DsApiCurrentUser.getInstance().getAccessToken(),
                    "voicestorm://addChannel");
        }

        @Override
        public void launchUrl(String url) {
            CustomTabsIntent customTabsIntent = customTabHelper.createIntentBuilder()
                    .setToolbarColor(VoiceStormApp.getAccentColor())
                    .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow))
                    .build();
            customTabHelper.openUrl(AddChannelActivity.this, customTabsIntent, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the helper redirects, nothing below runs, including the orientation lock and
        // fragment setup.
        if (getActivityHelper().isRedirecting()) return;

        // Portrait is locked for the whole screen; onDestroy restores sensor orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // get rid of the back arrow/home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // by default, we place the add-channel picker (and the login web page) in the content view
        containerId = R.id.container;
        Bundle args = orEmptyBundle(getIntent().getExtras());

        // in registration mode, the toolbar is hidden and a title header is shown instead
        if (args.getBoolean("com.garlevio.android.voicestorm.RegistrationMode", false)) {
            getToolbar().setVisibility(View.GONE);
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            LoginTitleHelperBinding binding = LoginTitleHelperBinding.inflate(getLayoutInflater(), container, true);
            binding.setColor(VoiceStormApp.getAccentColor());
            binding.setTitle(getTitle().toString());
            // From here on, both the picker and the web page go into the header layout's container
            // instead of R.id.container.
            containerId = R.id.login_helper_container;
        }

        // show the picker unless a single known channel type was requested
        if (savedInstanceState == null && getProviderFromIntent() == null) {
            ArrayList<String> intentChannelTypes = args.getStringArrayList("BUNDLE_CHANNEL_TYPES");

            // Launch the add-channel picker, with all channel types if we weren't provided any
            if (intentChannelTypes == null || intentChannelTypes.isEmpty()) {
                // An empty or missing list is replaced with every default type.
                args.putStringArrayList("BUNDLE_CHANNEL_TYPES", new ArrayList<>(channelTypes));
            }

            AddChannelPickerFragment fragment = new AddChannelPickerFragment();
            fragment.setArguments(args);
            // The tag lets selectProvider find and remove the picker later.
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment, AddChannelPickerFragment.FRAGMENT_TAG).commit();
        }

        updateToolbarTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // the helper is unbound in onStop, so it is re-created here
        customTabHelper = new CustomTabHelper(this);
        // bind to the custom tabs service; if binding fails, continue with the provider from the intent right away
        if (!customTabHelper.bindCustomTabsService(this)) {
            DsApiProvider provider = getProviderFromIntent();
            if (provider != null) {
                selectProvider(provider);
            }
        }
    }

    @Override
    protected void onStop() {
        if (customTabHelper != null) {
            customTabHelper.unbindCustomTabsService(this);
        }
        super.onStop();
    }

    /**
     * A provider is returned only when exactly one type is requested and the settings contain it.
     * Zero types, several types, or an unknown type give null.
     */
    private DsApiProvider getProviderFromIntent() {
        DsApiProvider result = null;
        Bundle args = getIntent().getExtras();
        if (args != null) {
            List<String> channelTypes = args.getStringArrayList("BUNDLE_CHANNEL_TYPES");
            if (channelTypes != null
                    && channelTypes.size() == 1) {
                DsApiProviders providers = DsApiSettings.getInstance().getProviders();
                result = providers.providers.get(channelTypes.get(0));
            }
        }
        return result;
    }

    private static String getApiBaseUrl() {
        // Only a "/v" plus digits at the very end is removed: ".../api/v2" becomes ".../api". A
        // trailing slash after the version stops the match.
        return DsApiSettings.getInstance().getBaseUrl().replaceFirst("/v\\d+$", "");
    }

    /**
     * @param provider  the provider account to connect, or <code>null</code> to select no provider and cancel the operation
     */
    public void selectProvider(@Nullable DsApiProvider provider) {
        // remove the add-channel picker, since we're not showing it any more; this fragment is unnecessary
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The picker may already have removed itself, in which case the lookup finds nothing. This
        // can run from a service callback after state is saved, hence commitAllowingStateLoss.
        Fragment fragment = fragmentManager.findFragmentByTag(AddChannelPickerFragment.FRAGMENT_TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        // A null provider is the picker's cancel path.
        if (provider == null) {
            // no channel has been selected; cancel the operation
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The strategy is picked per call, from whether Custom Tabs are available at that moment.
        AddChannelStrategy strategy = createAddStrategy();
        String providerUrl = strategy.buildUrl(provider.canonicalName);
        strategy.launchUrl(providerUrl);
    }

    @Override
    public void onServiceConnected() {
        DsApiProvider provider = getProviderFromIntent();
        if (provider != null) {
            selectProvider(provider);
        }
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onNavigationStarted() {
    }

    @Override
    public void onTabHidden() {
        // Closing the tab finishes the screen without calling setResult.
        finish();
    }

    @Override
    public void onNavigationFinished() {
    }

    @Override
    public void onNavigationFailed() {
    }

    private AddChannelStrategy createAddStrategy() {
        AddChannelStrategy result;
        // customTabHelper is null until the first onStart, which falls back to the WebView.
        if (customTabHelper != null && customTabHelper.isCustomTabsAvailable()) {
            // use Chrome Custom Tabs
            result = new CustomTabStrategy();
        } else {
            // use WebView
            result = new WebViewStrategy();
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Undoes the portrait lock set in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onDestroy();
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_add_channel;
    }
}
