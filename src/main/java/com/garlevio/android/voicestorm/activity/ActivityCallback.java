/*
 * Adds to Callback only the rule for finding the target: invoke passes whatever host the caller
 * holds, findTarget turns it into an activity, and Callback does the reflective call. The parcel
 * format is exactly Callback's, as this class keeps no fields of its own.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Calls the method on the activity that the caller hands to invoke: an activity, or the activity
 * of a fragment. Being resolved at delivery, it reaches a recreated activity too.
 */
public class ActivityCallback extends Callback
{
    public ActivityCallback(String methodName)
    {
        super(methodName);
    }

    protected ActivityCallback(Parcel in)
    {
        super(in);
    }

    /**
     * Overridden only so chained calls keep the ActivityCallback type.
     */
    @Override
    public ActivityCallback withArgs(Object... newArgs)
    {
        super.withArgs(newArgs);
        return this;
    }

    @Nullable
    @Override
    protected Object findTarget(@Nullable Object host)
    {
        // A fragment's getActivity is null once it is detached, and invoke then returns false.
        if (host instanceof Fragment)
        {
            return ((Fragment) host).getActivity();
        }
        return host instanceof Activity ? host : null;
    }

    public static final Creator<ActivityCallback> CREATOR = new Creator<ActivityCallback>()
    {
        @Override
        public ActivityCallback createFromParcel(Parcel in)
        {
            return new ActivityCallback(in);
        }

        @Override
        public ActivityCallback[] newArray(int size)
        {
            return new ActivityCallback[size];
        }
    };
}
