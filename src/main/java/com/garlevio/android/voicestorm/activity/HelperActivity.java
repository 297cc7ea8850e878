/*
 * Base activity that applies the app locale, theme, title and a data-bound layout with toolbar and
 * tabs, then forwards start, stop, resume and destroy to an ActivityHelper. The constructor
 * applies the locale before any resources are read. A static list holds every instance between
 * onCreate and onDestroy. instanceStateSaved is set in onSaveInstanceState and cleared in onResume
 * and onRestoreInstanceState, and GenericDialogFragment reads it through isStateSaved to choose
 * between a dialog and a toast. A member usage compliance API error starts a separate activity
 * under request code 4735, and an OK result from it runs the Callback passed along.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.databinding.ActivityLayoutBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class provides a set of helper functions to simplify common tasks.
 */
public abstract class HelperActivity extends AppCompatActivity
{
    /**
     * Static and shared by all instances; holds each activity from onCreate until onDestroy, and
     * getActiveActivities hands out this same list.
     */
    private static List<AppCompatActivity> activeActivities = new ArrayList<>();

    /**
     * One shared instance returned by orEmptyBundle, so callers must only read from it: every
     * caller gets the same object.
     */
    private final static Bundle emptyBundle = new Bundle();

    private ActivityHelper activityHelper;
    protected ActivityLayoutBinding binding;
    protected Toolbar toolbar;
    protected TabLayout tabs;
    /**
     * Cache filled by getScreenWidth, where 0 means not yet computed.
     */
    protected int screenWidth;
    public ActivityLayoutBinding getBinding()
    {
        return binding;
    }

    /**
     * True between onSaveInstanceState and the next onResume or onRestoreInstanceState.
     */
    protected boolean instanceStateSaved;

    public HelperActivity()
    {
        // applyOverrideConfiguration only works before the activity's resources are first used, so
        // the locale is applied here in the constructor and not in onCreate.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT)
        {
            applyLocale();
        }
        this.activityHelper = new ActivityHelper(this);
    }

    /**
     * configure general properties of activity
     * @param savedInstanceState bundle data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The helper runs first, and setTheme has to precede setContentView below so the layout is
        // inflated with the app theme.
        activityHelper.onCreate();

        // set theme
        setTheme(getThemeResource());
        // set activity title
        setTitle(getTitleResource());

        binding = DataBindingUtil.setContentView(this, R.layout.activity_layout);

        // The existing action bar is checked before setSupportActionBar; if one exists, the only
        // result is a warning in the log.
        ActionBar actionBar = super.getSupportActionBar();
        if (actionBar != null)
        {
            Log.w(getClass().getSimpleName(), "setContentView: " + getClass().getSimpleName() + " already has an actionBar: " + actionBar);
        }
        toolbar = (Toolbar)findViewById(R.id.activity_toolbar);
        tabs = (TabLayout)findViewById(R.id.activity_tabs);
        // Without a toolbar the session colors are not applied and no support action bar is set.
        if (toolbar == null)
        {
            Log.e(getClass().getSimpleName(), "setContentView: no Toolbar");
        }
        else
        {
            initSession();

            // updateToolbarTint later reads this bound color to decide whether to tint.
            binding.setColor(Color.WHITE);
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivityContext(), R.color.primary_text_light));

            setSupportActionBar(toolbar);
        }


        // disable side menu immediately
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        activeActivities.add(this);
    }

    @Override
    public void setTitle(int title)
    {
        // Resource ids are positive, so a 0 from getTitleResource clears the title instead of
        // looking up a missing string.
        if (title > 0)
        {
            super.setTitle(getString(title));
        }
        else
        {
            super.setTitle(null);
        }
    }

    @StyleRes
    protected int getThemeResource()
    {
        return VoiceStormApp.getAppTheme();
    }

    /**
     * resolve resource id of title
     * @return
     */
    @StringRes
    protected abstract int getTitleResource();

    /**
     * finish common tasks
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        activityHelper.onDestroy();

        activeActivities.remove(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        activityHelper.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        activityHelper.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        instanceStateSaved = false;
        if (getActivityHelper().onResume())
        {
        }
    }

    public boolean handleApiErrors(boolean displayErrorMessage, String errorWrapper, com.garlevio.android.voicestorm.activity.Callback callbackAfterFixedError, DsApiError... dsApiErrors)
    {
        // A null or empty error array skips the search but can still show a message below.
        if (dsApiErrors != null && 0 < dsApiErrors.length)
        {
            DsApiError fixableError = null;
            // Only the first compliance error is used; any later ones are ignored.
            for (DsApiError error : dsApiErrors)
            {
                if (ErrorUtils.isMemberUsageComplianceError(error))
                {
                    fixableError = error;
                    break;
                }
            }
            // On a match the compliance screen is started with that error's data as text and with
            // the follow-up callback. The method returns true and shows no message, so the caller
            // knows the error is being handled.
            if (fixableError != null)
            {
                // 4735: request code handled in onActivityResult
                startActivityForResult(ActivityHelper.createIntent(
                        this
                        , ActivityHelper.ActivityType.MemberUsageCompliance
                        , BundleBuilder.fromPairs(new String[]{"com.garlevio.android.voicestorm.Data", fixableError.data.toString()})
                                .putParcelable("com.garlevio.android.voicestorm.Callback", callbackAfterFixedError)
                                .getBundle()
                                , Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        , 4735
                );
                return true;
            }
        }
        // Otherwise the message is shown without a title, and only when ErrorUtils yields
        // non-empty text.
        if (displayErrorMessage)
        {
            String errorString = ErrorUtils.getErrorMessage(this, errorWrapper, dsApiErrors);
            if (!TextUtils.isEmpty(errorString))
            {
                GenericDialogFragment.showErrorMessage(this, errorString, false);
            }
        }
        // else either unexpected or generic error, raise signal to caller
        return false;
    }

    // common code for REQUEST callbacks

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 4735:
                handleCallbackResult(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    protected void handleCallbackResult(int resultCode, Intent data)
    {
        // The callback runs only if the compliance activity finished with RESULT_OK and sent the
        // callback back as an extra; it gets this activity and no arguments.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("com.garlevio.android.voicestorm.Callback"))
        {
            com.garlevio.android.voicestorm.activity.Callback callback = data.getParcelableExtra("com.garlevio.android.voicestorm.Callback");
            callback.invoke(this, new Object[0]);
        }
    }

    // END REQUEST callbacks

    /**
     * on API 17 and above, re-applies the app locale
     * when the configuration's locale differs from it
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT)
        {
            // When the new configuration's locale differs from the app locale, the user's language
            // is set on the base context again and language listeners are notified.
            if (newConfig != null && !newConfig.locale.equals(LanguageUtils.getLocale()))
            {
                LanguageUtils.setLocale(getBaseContext(), DsApiCurrentUser.getInstance().getLanguage());
                LanguageUtils.notifyLanguageChanged();
            }
        }
    }

    /**
     * only for API 17 (Jellybean) and above
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyLocale()
    {
        Locale locale = LanguageUtils.getLocale();

        // A null locale leaves the system configuration untouched.
        if (locale != null)
        {
            Configuration config = new Configuration();
            config.setLocale(locale);
            applyOverrideConfiguration(config);
        }
    }

    public boolean initSession()
    {
        // The accent color may be null; it is stored either way, and the return value tells
        // whether one was available.
        Integer accentColor = DsApiUtilities.getAccentColor();
        VoiceStormApp.setAccentColor(accentColor);

        // Status bar coloring is only done on API 21 and above, using the stored accent color
        // darkened with factor .25f.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
        {
            setStatusBarColor(Utilities.darkenColor(VoiceStormApp.getAccentColor(), .25f));
        }

        return accentColor != null;
    }

    public void setStatusBarColor(@ColorInt int colorInt)
    {
        ActivityHelper.setStatusBarColor(this, colorInt);
    }

    public com.garlevio.android.voicestorm.activity.Callback createCallback(String methodName)
    {
        return new ActivityCallback(methodName);
    }

    public ActivityHelper getActivityHelper()
    {
        return activityHelper;
    }

    /**
     * retrieve toolbar by lazy instantiation from activity layout
     * @return referenced, logic variable toolbar
     */
    public Toolbar getToolbar()
    {
        if (this.toolbar == null)
        {
            this.toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        }
        return toolbar;
    }

    /**
     * logic variable for lazy TabLayout instantiation
     * @return the tab layout, instantiated from activity_layout
     */
    public TabLayout getTabs()
    {
        if (tabs == null)
        {
            tabs = (TabLayout)findViewById(R.id.activity_tabs);
        }
        return tabs;
    }

    /**
     * lazy instantiate screen width member
     * @return int screen width
     */
    public int getScreenWidth()
    {
        // Caches the value from Utilities.getShortestScreenSide; a 0 result is looked up again on
        // each call.
        if (screenWidth == 0)
        {
            screenWidth = Utilities.getShortestScreenSide(this);
        }
        return screenWidth;
    }

    public static List<AppCompatActivity> getActiveActivities()
    {
        return activeActivities;
    }

    /**
     * attempt to estimate content view width
     * (when this view has CREATED, but not PAINTED, it is not possible to derive width, height or margin.)
     * @param content not necessarily the parent or contentView
     * @return estimated width in pixels using supplied parameters
     */
    public int estimateViewWidth(View content, View rootView)
    {
        int width = 0;
        if (content != null && content.getVisibility() == View.VISIBLE)
        {
            // sanity check the rootView
            if (rootView == null || rootView.getVisibility() != View.VISIBLE)
            {
                Log.d("HelperActivity", "estimateViewWidth: rootView is null or invisible: " + rootView);
            }

            ViewGroup.LayoutParams layoutParamsContent = content.getLayoutParams();
            if (layoutParamsContent != null)
            {
                // MATCH_PARENT asks the parent for its estimate and subtracts this view's padding.
                // For example, a screen of 1080 px with a root that matches it and has no padding,
                // and a child matching the root with 16 px padding on each side, gives 1080 - 32 =
                // 1048. A fixed 300 px width with 10 px padding each side gives 280, and
                // WRAP_CONTENT gives 0.
                if (layoutParamsContent.width == ViewGroup.LayoutParams.MATCH_PARENT)
                {
                    // fill the parent: estimate the parent's width
                    if (content == rootView)
                    {
                        // the root view is taken to span the screen
                        width = getScreenWidth();
                    }
                    else
                    {
                        ViewParent parent = content.getParent();
                        // If the walk passes above rootView and reaches a parent that is not a
                        // View, the screen width is used.
                        if (parent instanceof View)
                        {
                            // The recursion works level by level, so an ancestor that is not
                            // visible also falls back to the screen width at that level.
                            width = estimateViewWidth((ViewGroup) parent, rootView);
                        }
                        else
                        {
                            width = getScreenWidth();
                        }
                    }
                    // subtract padding
                    width -= content.getPaddingLeft() + content.getPaddingRight();
                }
                else if (layoutParamsContent.width == ViewGroup.LayoutParams.WRAP_CONTENT)
                {
                    // wrapped content cannot be estimated
                    width = 0;
                }
                else
                {
                    // occupy a hard-set content width
                    width = layoutParamsContent.width;
                    // subtract padding
                    width -= content.getPaddingLeft() + content.getPaddingRight();
                }
            }
            else
            {
                // A view without layout params falls back to the screen width.
                width = getScreenWidth();
            }
        }
        else
        {
            Log.d("HelperActivity", "estimateViewWidth: targetView is null or invisible: " + content);
            // Null and non-visible views fall back to the screen width as well.
            width = getScreenWidth();
        }

        return width;
    }

    public void hideKeyboard(View fromView)
    {
        if (fromView == null)
        {
            // Falls back to the focused view; when there is none, both keyboard methods do
            // nothing.
            fromView = getCurrentFocus();
        }

        if (fromView != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fromView.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View fromView)
    {
        if (fromView == null)
        {
            fromView = getCurrentFocus();
        }

        if (fromView != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fromView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Removes the progress screen (a ProgressBarFragment added under its tag), if one is showing.
     */
    public void hideProgress()
    {
        android.support.v4.app.Fragment progress = getSupportFragmentManager().findFragmentByTag(ProgressBarFragment.FRAGMENT_TAG);
        if (progress != null)
        {
            // commitAllowingStateLoss lets the progress screen be removed even after the state was
            // saved.
            getSupportFragmentManager().beginTransaction().remove(progress).commitAllowingStateLoss();
        }
    }

    public boolean isStateSaved()
    {
        return instanceStateSaved;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        instanceStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        instanceStateSaved = true;
    }

    public static Bundle orEmptyBundle(Bundle arguments)
    {
        // Returns the shared emptyBundle for null input, so the result is never null.
        return arguments == null ? emptyBundle : arguments;
    }

    public Context getActivityContext()
    {
        return this;
    }

    public void applyMenuTint()
    {
        // Uses the toolbar field directly, which onCreate fills from the layout.
        ViewUtils.tintMenuIcons(toolbar.getMenu(), VoiceStormApp.getAccentColor());
    }

    public void updateToolbarTint()
    {
        Integer currentColor = binding.getColor();
        // Tints only when the bound color is light, as with the white set in onCreate; darker
        // colors leave the toolbar as it is.
        if (Utilities.isLightColor(currentColor))
        {
            ViewUtils.tintToolbar(toolbar, getToolbarWidgetInverseColor());
        }
    }

    @ColorInt
    public Integer getToolbarWidgetInverseColor()
    {
        // Resolved against the current theme, so a color resource with theme attributes picks up
        // this activity's theme.
        return ResourcesCompat.getColor(getResources(), R.color.toolbar_widget_inverse_color, getTheme());
    }

    public ColorStateList getToolbarWidgetInverseColorStateList()
    {
        return ResourcesCompat.getColorStateList(getResources(), R.color.toolbar_widget_inverse_color, getTheme());
    }



}
