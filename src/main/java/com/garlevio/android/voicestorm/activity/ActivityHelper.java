/*
 * Keeps one table of screen types, each with its activity class, its viewed event and whether it
 * needs a signed-in user, and uses that table in two ways. The static methods turn a type into an
 * intent or a dialog and start it. Each HelperActivity owns one instance and calls onCreate,
 * onStart and onResume from its own lifecycle. onCreate or onResume checks the session through
 * shouldClearSavedState and redirects at most once; the redirecting flag then silences the viewed
 * event and later checks.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.garlevio.android.voicestorm.DivisionsActivity;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.accounts.AccountsActivity;
import com.garlevio.android.voicestorm.accounts.LogoutActivity;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeActivity;
import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportActivity;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportRecipientsActivity;
import com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity;
import com.garlevio.android.voicestorm.channel.ChannelsActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.fingerprint.FingerprintActivity;
import com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsActivity;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardActivity;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.myshares.MySharesActivity;
import com.garlevio.android.voicestorm.myshares.ScheduledDetailActivity;
import com.garlevio.android.voicestorm.myshares.ShareDetailActivity;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;
import com.garlevio.android.voicestorm.profile.ProfileActivity;
import com.garlevio.android.voicestorm.submit.SubmitPostActivity;
import com.garlevio.android.voicestorm.submit.SubmittedActivity;
import com.garlevio.android.voicestorm.submit.SubmittedDetailActivity;
import com.garlevio.android.voicestorm.subscriptions.ManageFeedActivity;
import com.garlevio.android.voicestorm.survey.SurveyWelcomeActivity;
import com.garlevio.android.voicestorm.viewpost.CommentActivity;
import com.garlevio.android.voicestorm.viewpost.CommentReplyActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostDetailActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity;
import com.garlevio.dsapi.v1.android.DsApiHelper;

/**
 * Opens the app's screens by type, and is each HelperActivity's companion for the questions its
 * onCreate asks. A screen that needs a signed-in user and is created without one (typically when
 * the system restores it after the process was killed, with the session no longer in memory)
 * is redirected: MainActivity restores the session from the stored account, or goes to login,
 * and this activity finishes. The screen then skips its own setup.
 */
public class ActivityHelper
{
    private static final String TAG = "ActivityHelper";

    /**
     * Extra that HomeActivity's tabs read to open on the fragment of that class name.
     */
    private static final String NAVIGATE_TO_FRAGMENT_EXTRA = "BUNDLE_NAVIGATE_TO_FRAG";

    /**
     * The extra that marks an intent built from a push notification.
     */
    private static final String NOTIFICATION_TYPE_EXTRA = "com.garlevio.android.voicestorm.NotificationType";

    /**
     * One type per screen that the app opens. Types whose screen is a dialog show it over the
     * calling activity; types whose screen the app does not have open nothing.
     */
    public enum ActivityType
    {
        /**
         * A null activity class means no activity: About and Terms are shown as dialogs by
         * startActivity before createIntent is reached, while InviteContacts and
         * NotificationSettings get a null intent and open nothing.
         */
        About(null, null, true),
        /**
         * The third argument is needsSession. It is false only for Accounts, Login, Logout, Main,
         * MemberUsageCompliance and Onboarding, the screens that are never redirected when no user
         * is signed in.
         */
        Accounts(AccountsActivity.class, FlurryEventEnum.ViewedAccounts, false),
        AllLeaderboards(AllLeaderboardsActivity.class, null, true),
        BroadcastCompose(BroadcastComposeActivity.class, FlurryEventEnum.ViewedBroadcastCompose, true),
        BroadcastPopup(BroadcastPopupActivity.class, FlurryEventEnum.ViewedBroadcastPopup, true),
        Channels(ChannelsActivity.class, FlurryEventEnum.ViewedChannels, true),
        Comment(CommentActivity.class, null, true),
        CommentReply(CommentReplyActivity.class, FlurryEventEnum.ViewedCommentReplies, true),
        Divisions(DivisionsActivity.class, FlurryEventEnum.ViewedDivisions, true),
        Fingerprint(FingerprintActivity.class, null, true),
        Home(HomeActivity.class, FlurryEventEnum.ViewedHome, true),
        InviteContacts(null, null, true),
        Language(LanguageActivity.class, FlurryEventEnum.ViewedLanguages, true),
        Leaderboard(LeaderboardActivity.class, FlurryEventEnum.ViewedLeaderboard, true),
        Login(LoginActivity.class, FlurryEventEnum.ViewedLogin, false),
        Logout(LogoutActivity.class, FlurryEventEnum.DidLogout, false),
        Main(MainActivity.class, null, false),
        ManageFeedActivity(ManageFeedActivity.class, null, true),
        ManagerBroadcastReport(ManagerBroadcastReportActivity.class, FlurryEventEnum.ViewedManagerBroadcastReport, true),
        ManagerBroadcastReportRecipients(ManagerBroadcastReportRecipientsActivity.class, FlurryEventEnum.ViewedManagerBroadcastReportRecipients, true),
        MemberUsageCompliance(MUCActivity.class, FlurryEventEnum.ViewedMemberUsageCompliance, false),
        MyShares(MySharesActivity.class, FlurryEventEnum.ViewedMyShares, true),
        NotificationSettings(null, null, true),
        /** Home, opened on its notifications tab. */
        Notifications(HomeActivity.class, null, true),
        Onboarding(OnboardingActivity.class, null, false),
        Profile(ProfileActivity.class, FlurryEventEnum.ViewedProfile, true),
        ScheduledDetail(ScheduledDetailActivity.class, FlurryEventEnum.ViewedScheduledDetail, true),
        ShareDetail(ShareDetailActivity.class, FlurryEventEnum.ViewedShareDetail, true),
        SubmitPost(SubmitPostActivity.class, FlurryEventEnum.ViewedSubmitPost, true),
        SubmittedDetail(SubmittedDetailActivity.class, FlurryEventEnum.ViewedSubmittedDetail, true),
        SubmittedPost(SubmittedActivity.class, FlurryEventEnum.ViewedSubmittedPost, true),
        SurveyWelcome(SurveyWelcomeActivity.class, null, true),
        Terms(null, null, true),
        ViewBroadcastDetail(ViewBroadcastDetailActivity.class, FlurryEventEnum.ViewedBroadcastDetail, true),
        ViewPostDetail(ViewPostDetailActivity.class, FlurryEventEnum.ViewedPostDetail, true),
        ViewPostFull(ViewPostFullActivity.class, FlurryEventEnum.ViewedPostFull, true);

        /**
         * Null for the types that open a dialog or nothing; createIntent tests it before building
         * an intent.
         */
        @Nullable final Class<? extends Activity> activityClass;
        @Nullable final FlurryEventEnum viewedEvent;
        final boolean needsSession;

        ActivityType(@Nullable Class<? extends Activity> activityClass, @Nullable FlurryEventEnum viewedEvent,
                     boolean needsSession)
        {
            this.activityClass = activityClass;
            this.viewedEvent = viewedEvent;
            this.needsSession = needsSession;
        }

        /**
         * The first type whose screen is this activity's class, or null.
         */
        @Nullable
        static ActivityType of(Activity activity)
        {
            // Matches the exact runtime class with ==, in declaration order, so a subclass of a
            // listed activity matches no type. A null result makes shouldClearSavedState treat the
            // screen as needing a session and makes onStart log nothing.
            for (ActivityType type : values())
            {
                if (type.activityClass == activity.getClass())
                {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The activity this helper answers for; its class selects the ActivityType.
     */
    private final HelperActivity activity;
    /**
     * Set once by redirect and never cleared, since the instance belongs to an activity that is
     * finishing. It keeps onStart from logging and onResume from redirecting a second time.
     */
    private boolean redirecting;

    public ActivityHelper(HelperActivity activity)
    {
        this.activity = activity;
    }

    // ~~~ opening screens

    public static void startActivity(Context context, ActivityType type)
    {
        startActivity(context, type, null, 0);
    }

    public static void startActivity(Context context, ActivityType type, @Nullable Bundle extras)
    {
        startActivity(context, type, extras, 0);
    }

    /**
     * Opens the screen of the type with the extras and the intent flags. About and Terms show
     * their dialog over context, which must then be a FragmentActivity. A context that is not an
     * activity needs FLAG_ACTIVITY_NEW_TASK in flags.
     */
    public static void startActivity(Context context, ActivityType type, @Nullable Bundle extras, int flags)
    {
        // About and Terms must be dispatched here, since their activityClass is null and
        // createIntent would return null for them.
        switch (type)
        {
            case About:
                showDialog(context, new AboutDialogFragment(), AboutDialogFragment.FRAGMENT_TAG);
                return;
            case Terms:
                showDialog(context, new TermsDialogFragment(), TermsDialogFragment.FRAGMENT_TAG);
                return;
            default:
                Intent intent = createIntent(context, type, extras, flags);
                if (intent == null)
                {
                    // Reached for InviteContacts and NotificationSettings, which have neither an
                    // activity nor a dialog.
                    Log.w(TAG, "startActivity: the app has no screen for " + type);
                    return;
                }
                context.startActivity(intent);
        }
    }

    private static void showDialog(Context context, DialogFragment dialog, String tag)
    {
        // Only a FragmentActivity has the support FragmentManager a DialogFragment needs; any
        // other context only logs and shows nothing.
        if (context instanceof FragmentActivity)
        {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
        }
        else
        {
            Log.w(TAG, "showDialog: " + tag + " needs an activity, not " + context);
        }
    }

    /**
     * The intent that opens the type's activity, or null for a type that has none. Home (and its
     * notifications tab) comes back to the instance already in the task, which then receives the
     * intent in onNewIntent, rather than stacking a second one.
     */
    @Nullable
    public static Intent createIntent(Context context, ActivityType type, @Nullable Bundle extras, int flags)
    {
        if (type.activityClass == null)
        {
            return null;
        }
        Intent intent = new Intent(context, type.activityClass);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        // Compared by class so that both Home and Notifications get these flags, ORed with the
        // caller's. With flags 0 the intent carries CLEAR_TOP | SINGLE_TOP, closing the screens
        // above an existing HomeActivity instead of creating another.
        if (type.activityClass == HomeActivity.class)
        {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        }
        // Added after the caller's extras, so it replaces any value they gave for the same key.
        if (type == ActivityType.Notifications)
        {
            intent.putExtra(NAVIGATE_TO_FRAGMENT_EXTRA, NotificationFragment.class.getName());
        }
        return intent.addFlags(flags);
    }

    /**
     * The status bar has a colour of its own from Lollipop on; before, this does nothing.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color)
    {
        // Window.setStatusBarColor exists only from API 21, so older devices must not reach the
        // call.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
        {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Called by the post screens with the extras they were opened with. They need nothing done
     * beyond what they read themselves, so the extras are only logged.
     */
    public static void handleIntentExtras(@Nullable Bundle extras)
    {
        // Only the key set is logged, not the values; null extras log as null.
        Log.d(TAG, "handleIntentExtras: " + (extras == null ? null : extras.keySet()));
    }

    // ~~~ the activity's lifecycle

    /**
     * Runs in HelperActivity.onCreate, before the layout is set: redirects a screen that needs a
     * session and has none.
     */
    public void onCreate()
    {
        // When this redirects, redirecting becomes true, so shouldSkipSetup reports true for the
        // rest of the activity's onCreate.
        if (shouldClearSavedState())
        {
            redirect();
        }
    }

    public void onStart()
    {
        ActivityType type = ActivityType.of(activity);
        // Logs each time the screen starts, so coming back to it from another screen counts as
        // another view. A redirecting screen, or one that matches no type, logs nothing.
        if (!redirecting && type != null && type.viewedEvent != null)
        {
            type.viewedEvent.log();
        }
    }

    /**
     * Redirects when the session ended while the screen was away. Returns true when it did.
     */
    public boolean onResume()
    {
        // The flag is checked first so that a screen already redirected in onCreate does not start
        // a second MainActivity and does not read the session again.
        if (!redirecting && shouldClearSavedState())
        {
            redirect();
            return true;
        }
        return false;
    }

    public void onStop()
    {
        // nothing is held while the activity is stopped
    }

    public void onDestroy()
    {
        // nothing outlives the activity
    }

    private void redirect()
    {
        Log.i(TAG, "redirect: " + activity.getClass().getSimpleName() + " has no session");
        // Set first so that isRedirecting and shouldSkipSetup answer true from here on.
        redirecting = true;
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
        // screens that also lack the session. Main never needs a session, so MainActivity itself
        // is not redirected.
        activity.startActivity(createIntent(activity, ActivityType.Main, null,
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    // ~~~ questions the activity asks

    /**
     * True when this screen needs a signed-in user and there is none, so it is being redirected
     * and its saved state refers to data that is no longer loaded. It may be asked before
     * super.onCreate.
     */
    public boolean shouldClearSavedState()
    {
        // Example: a HomeActivity with no user signed in gives type Home with needsSession true,
        // so the result is true. A LoginActivity gives false whatever the session. An activity
        // whose class is not in the table counts as needing one.
        ActivityType type = ActivityType.of(activity);
        return (type == null || type.needsSession) && !isSignedIn();
    }

    /**
     * True once onCreate (or onResume) has sent the user on to MainActivity.
     */
    public boolean isRedirecting()
    {
        return redirecting;
    }

    /**
     * True when onCreate should stop after the HelperActivity part: the screen is being
     * redirected, or it is finishing already.
     */
    public boolean shouldSkipSetup()
    {
        // isFinishing also covers a screen finished for any other reason, such as a finish call
        // earlier in its onCreate.
        return redirecting || activity.isFinishing();
    }

    public boolean isSignedIn()
    {
        // Asked anew on each call, through the application context, so a sign-in or sign-out
        // elsewhere is seen at the next check.
        return DsApiHelper.getInstance(activity.getApplicationContext()).isLoggedIn();
    }

    /**
     * True while the activity's intent still carries the extras of a push notification (the
     * screen that acts on them clears them).
     */
    public boolean isLaunchedFromNotification()
    {
        Intent intent = activity.getIntent();
        // Only the presence of the key is tested, not its value.
        return intent != null && intent.hasExtra(NOTIFICATION_TYPE_EXTRA);
    }

    /**
     * Removes the activity's fragment of that tag, if there is one.
     */
    public void removeFragment(String tag)
    {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null)
        {
            // commitAllowingStateLoss lets the removal run without throwing after the activity
            // saved its state. If the activity is later restored from that state, the fragment can
            // come back.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
