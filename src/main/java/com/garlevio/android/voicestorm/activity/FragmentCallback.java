/*
 * Records a fragment's class name, tag and id along with a weak reference to the instance.
 * findTarget returns the instance while it is still added. Otherwise it walks the FragmentManager
 * got from the host, depth first through child managers, for a fragment matching all three. Only
 * the identity fields are parcelled, after Callback's own data, so an unparcelled callback always
 * takes the search path.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Calls the method on a fragment. The fragment is remembered by class, tag and container id, so
 * after recreation the new instance is found in the FragmentManager (or the activity) that the
 * caller hands to invoke, searching child fragments too.
 */
public class FragmentCallback extends Callback
{
    private String targetClass;
    private String targetTag;
    private int targetId;
    /**
     * Transient and not written to the parcel; weak so that a pending callback does not keep a
     * destroyed fragment alive.
     */
    private transient WeakReference<Fragment> targetRef;

    public FragmentCallback(String methodName, Fragment fragment)
    {
        super(methodName);
        withTarget(fragment);
    }

    protected FragmentCallback(Parcel in)
    {
        super(in);
        targetClass = in.readString();
        targetTag = in.readString();
        targetId = in.readInt();
    }

    /**
     * Starts a callback for the named method; withTarget names the fragment.
     */
    public static FragmentCallback forMethod(String methodName)
    {
        // targetClass stays null until withTarget is given a fragment, and findTarget returns null
        // before that.
        return new FragmentCallback(methodName, null);
    }

    public FragmentCallback withTarget(@Nullable Fragment fragment)
    {
        if (fragment != null)
        {
            targetClass = fragment.getClass().getName();
            targetTag = fragment.getTag();
            targetId = fragment.getId();
            targetRef = new WeakReference<>(fragment);
        }
        return this;
    }

    @Override
    public FragmentCallback withArgs(Object... newArgs)
    {
        super.withArgs(newArgs);
        return this;
    }

    @Nullable
    @Override
    protected Object findTarget(@Nullable Object host)
    {
        // The remembered instance is used only while added; a removed or destroyed one falls
        // through to the search.
        Fragment fragment = targetRef != null ? targetRef.get() : null;
        if (fragment != null && fragment.isAdded())
        {
            return fragment;
        }
        FragmentManager fm = null;
        if (host instanceof FragmentManager)
        {
            fm = (FragmentManager) host;
        }
        else if (host instanceof FragmentActivity)
        {
            fm = ((FragmentActivity) host).getSupportFragmentManager();
        }
        else if (host instanceof Fragment && ((Fragment) host).isAdded())
        {
            // A fragment host gives the manager it belongs to, not its child manager; find still
            // descends into children from there.
            fm = ((Fragment) host).getFragmentManager();
        }
        return fm != null && targetClass != null ? find(fm) : null;
    }

    private Fragment find(FragmentManager fm)
    {
        for (Fragment fragment : fm.getFragments())
        {
            if (fragment == null || !fragment.isAdded())
            {
                continue;
            }
            // All three must match, and a null targetTag matches only untagged fragments. A
            // fragment that fails is searched through its children before the next sibling.
            if (fragment.getClass().getName().equals(targetClass) && fragment.getId() == targetId
                    && (targetTag == null ? fragment.getTag() == null : targetTag.equals(fragment.getTag())))
            {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager());
            if (child != null)
            {
                return child;
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The three identity fields follow Callback's data, the order the Parcel constructor reads
        // them in.
        super.writeToParcel(dest, flags);
        dest.writeString(targetClass);
        dest.writeString(targetTag);
        dest.writeInt(targetId);
    }

    public static final Creator<FragmentCallback> CREATOR = new Creator<FragmentCallback>()
    {
        @Override
        public FragmentCallback createFromParcel(Parcel in)
        {
            return new FragmentCallback(in);
        }

        @Override
        public FragmentCallback[] newArray(int size)
        {
            return new FragmentCallback[size];
        }
    };
}
