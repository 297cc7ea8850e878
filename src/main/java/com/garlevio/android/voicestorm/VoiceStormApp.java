/*
 * Application subclass holding process-wide state: a static theme and accent colour pair, the job
 * manager, a callback registry, and a queue of work deferred until an activity is started.
 * onCreate sets up analytics and crash reporting, image loading, the job manager with its
 * messaging jobs, a local broadcast receiver for urgent notifications and an ActivityTracker. The
 * tracker counts started activities, and a change from zero to one drains the queued runnables
 * through onForeground. runOrQueue either runs a runnable at once, when the count is above zero,
 * or appends it to pendingRunnables. At memory trim levels of TRIM_MEMORY_BACKGROUND and above,
 * the queue is dropped.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;

import com.birbit.android.jobqueue.JobManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.garlevio.android.voicestorm.messaging.JobManagerHelper;
import com.garlevio.android.voicestorm.messaging.MessagingJobs;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.flurry.android.FlurryAgent;
import com.seasons52.team.R;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedList;
import java.util.List;

public class VoiceStormApp extends Application
{
    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static VoiceStormApp instance;

    // The app theme, switched to the dark theme when a light accent color is set.
    @StyleRes static private int appTheme = R.style.AppTheme;

    // The accent color for the app.
    @ColorInt
    static private int accentColor = Color.parseColor("#FF18BCCE");

    /**
     * The cast throws ClassCastException if the activity's application object is not a
     * VoiceStormApp.
     */
    static public VoiceStormApp from(@NonNull Activity activity)
    {
        return (VoiceStormApp) activity.getApplication();
    }

    /**
     * Same cast as above, reached through the application context of any Context.
     */
    static public VoiceStormApp from(@NonNull Context context)
    {
        return (VoiceStormApp) context.getApplicationContext();
    }

    /// The number of activities that are currently started
    public int activeActivityCount;

    public static void setAppTheme(@StyleRes int appTheme)
    {
        VoiceStormApp.appTheme = appTheme;
    }

    /**
     * Boxes the static int, so the result is never null.
     */
    @NonNull
    @StyleRes
    public static Integer getAppTheme()
    {
        return appTheme;
    }

    /**
     * Set the accent color.
     * <p>
     * Passing in null leaves the accent color unchanged.
     * </p>
     *
     * @param newColor the color to use
     *
     * @return true if the color changed, false otherwise
     */
    public static boolean setAccentColor(@ColorInt @Nullable Integer newColor)
    {
        boolean changed = false;
        // newColor is unboxed for the comparison, so passing the current value counts as unchanged
        // and returns false.
        if (newColor != null && newColor != accentColor)
        {
            changed = true;

            accentColor = newColor;

            // A light colour switches the app to the dark theme and is stored darkened by 0.3
            // through Utilities.darkenColor, so getAccentColor can return something other than the
            // value passed in. A later call compares against that stored, darkened value. A dark
            // colour leaves the theme as it was.
            if (Utilities.isLightColor(accentColor))
            {
                setAppTheme(R.style.AppTheme_Dark);
                accentColor = Utilities.darkenColor(accentColor, 0.3f);
            }
        }
        return changed;
    }

    @ColorInt
    public static int getAccentColor()
    {
        return accentColor;
    }

    public static VoiceStormApp getInstance() { return instance; }

    @Override
    public void onCreate()
    {
        super.onCreate();

        initFlurry();
        initCrashlytics();

        // Start the count at zero before the tracker is registered below.
        activeActivityCount = 0;

        // Assigned before the Picasso, job manager and receiver setup, because the receiver
        // registration below reaches the context through getInstance().
        instance = this;

        PicassoHelper.getInstance(getApplicationContext()).setUpPicasso();

        jobManager = JobManagerHelper.getInstance(this).getJobManager();
        // Messaging jobs are registered right after the JobManager is obtained, and that same
        // manager is the one getJobManager returns.
        MessagingJobs.register(jobManager);

        foregroundFlags = new SparseBooleanArray();

        LocalBroadcastManager.getInstance(getInstance())
                             .registerReceiver(new UrgentNotificationBroadcastReceiver(),
                                               new IntentFilter(UrgentNotificationBroadcastReceiver.ACTION));

        // Registered last, so only activities started from here on are counted in
        // activeActivityCount.
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    private JobManager jobManager;

    public JobManager getJobManager()
    {
        return jobManager;
    }

    private TargetCallbackRegistry    targetCallbackRegistry;

    public TargetCallbackRegistry getTargetCallbackRegistry()
    {
        return targetCallbackRegistry;
    }

    /**
     * The registry is built in the constructor, so it already exists before onCreate runs.
     */
    public VoiceStormApp()
    {
        targetCallbackRegistry = new TargetCallbackRegistry();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only below API 17, and only with a non-null configuration, the base context's locale is
        // re-applied from the current user's language before the superclass handles the change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && newConfig != null)
        {
            LanguageUtils.setLocale(getBaseContext(), DsApiCurrentUser.getInstance().getLanguage());
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initCrashlytics()
    {
        // Crash reporting is explicitly enabled in the core before Fabric starts with the
        // Crashlytics kit.
        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false)
                                                            .build();
        Fabric.with(this, new Crashlytics.Builder().core(core)
                                                   .build());
    }

    private void initFlurry()
    {
        // Flurry's own logging is turned off, and the API key comes from the customization
        // settings.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, DsApiCustomization.getFlurryApiKey());
    }

    @Override
    public void onTrimMemory(int level)
    {

        // TRIM_MEMORY_BACKGROUND and higher levels drop every queued runnable, so those runnables
        // will not run on the next foreground. Lower levels keep the queue, and Caches is trimmed
        // at every level.
        if (level >= TRIM_MEMORY_BACKGROUND)
        {
            pendingRunnables.clear();
        }
        Caches.trimMemory(level);
        super.onTrimMemory(level);
    }

    /*
     * The rest of this is used to keep track of some runnables to execute when the app comes to
     * the foreground.
     */

    private SparseBooleanArray foregroundFlags;

    /**
     * Removes and returns the head of the queue under its lock, or returns null when the queue is
     * empty. Because the lock is held only for the removal, the runnable itself runs without the
     * lock.
     */
    private Runnable pollPendingRunnable()
    {
        Runnable runnable = null;

        synchronized (pendingRunnables)
        {
            if (!pendingRunnables.isEmpty())
            {
                runnable = pendingRunnables.remove(0);
            }
        }
        return runnable;
    }

    /**
     * Drains the queue in FIFO order. Runnables that are queued while the loop runs are picked up
     * by the same loop.
     */
    protected void runPendingRunnables()
    {
        Runnable pendingRunnable;
        while ((pendingRunnable = pollPendingRunnable()) != null)
        {
            pendingRunnable.run();
        }
    }

    /**
     * Called when the app first moves to the foreground.
     */
    public void onForeground() { runPendingRunnables(); }

    /**
     * Hook for the change from one started activity to none; it does nothing here.
     */
    public void onBackground() {}

    /**
     * This LinkedList is guarded by synchronizing on itself in pollPendingRunnable and runOrQueue.
     */
    final protected List<Runnable> pendingRunnables = new LinkedList<>();

    /**
     * When at least one activity is started, the runnable runs right away on the caller's thread;
     * otherwise it waits for the next onForeground.
     */
    public void runOrQueue(Runnable pendingRunnable)
    {
        if (activeActivityCount > 0)
        {
            pendingRunnable.run();
        }
        else
        {
            synchronized (pendingRunnables)
            {
                pendingRunnables.add(pendingRunnable);
            }
        }
    }

    /**
     * Callback handler for receiving activity lifecycle events.
     */
    class ActivityTracker implements ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            // onForeground runs before the increment, so while it runs activeActivityCount is
            // still 0. Any runOrQueue calls made then are queued and drained by the same loop.
            if (activeActivityCount == 0)
            {
                onForeground();
            }
            ++activeActivityCount;
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            // Decrement first, so onBackground fires only when the last started activity stops.
            --activeActivityCount;
            if (activeActivityCount == 0)
            {
                onBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
        }
    }
}
