/*
 * Queues work on the main thread until the fragment is resumed, then drains the queue in order
 * from onResume, so a background result is handled on the activity attached at that time.
 * sendRequest rides on the same queue when called off the main thread, and otherwise passes API
 * errors to the HelperActivity. createCallbackFor gives a FragmentCallback that finds this
 * fragment again.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garlevio.dsapi.v1.DsApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the headless, retained fragments that run a screen's background work. Each subclass
 * adds itself to a FragmentManager under its own tag and keeps its instance across recreation.
 * Work and results go through runWhenAttached, so they reach the activity (and the fragments)
 * that are current when they run, never a destroyed one.
 */
public abstract class TaskFragment extends Fragment
{
    /**
     * Static and bound to the main looper, so any thread can post to the main thread through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnables waiting for the host activity to resume, in the order they were given.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Runs the runnable on the main thread while this fragment is attached to a resumed activity:
     * at once when it is, otherwise when the activity next resumes. A fragment whose add is still
     * pending, or whose activity is being recreated or has saved its state, therefore delivers
     * later, to the activity attached then.
     */
    public void runWhenAttached(final Runnable runnable)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            // Re-entered on the main thread so the checks below and the queue are only touched
            // there.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    runWhenAttached(runnable);
                }
            });
        }
        else if (isResumed() && getActivity() != null)
        {
            runnable.run();
        }
        else
        {
            // The queue is a plain field, not saved state, so it survives only with this instance.
            pendingRunnables.add(runnable);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A runnable may detach this fragment or pause its activity; the rest then wait again.
        while (!pendingRunnables.isEmpty() && isResumed())
        {
            pendingRunnables.remove(0).run();
        }
    }

    /**
     * The application context, which a task may keep beyond the life of an activity.
     */
    public Context getAppContext()
    {
        return getContext().getApplicationContext();
    }

    public HelperActivity getHelperActivity()
    {
        // Null when detached or when hosted by any other activity.
        return getActivity() instanceof HelperActivity ? (HelperActivity) getActivity() : null;
    }

    /**
     * A callback to a method of this fragment, found again by its tag after recreation.
     */
    public FragmentCallback createCallbackFor(String methodName)
    {
        return HelperFragment.createCallback(methodName, this);
    }

    /**
     * Hands API errors to the host activity, as HelperFragment.sendRequest does. Returns true when
     * the activity started a screen to fix the error (the callback then runs after the fix), false
     * otherwise, and also when no HelperActivity is attached. Called off the main thread, the
     * errors are handed over on it and false is returned.
     */
    public boolean sendRequest(final boolean showMessage, final String messageWrapper, final Callback callback,
                               final DsApiError... errors)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            runWhenAttached(new Runnable()
            {
                @Override
                public void run()
                {
                    sendRequest(showMessage, messageWrapper, callback, errors);
                }
            });
            // False here means only that the outcome is not known yet. The errors are handled once
            // the fragment is resumed, and that later result is dropped.
            return false;
        }
        HelperActivity activity = getHelperActivity();
        return activity != null && activity.handleApiErrors(showMessage, messageWrapper, callback, errors);
    }
}
