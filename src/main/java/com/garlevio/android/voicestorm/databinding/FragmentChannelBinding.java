/*
 * Holds the views of the channels screen and binds one variable, the fragment, whose
 * onClickAddChannel handles clicks on the add-channel row. setFragment marks bit 0x1 and requests
 * a rebind. executeBindings clears the flags under the lock and sets or removes the click
 * listener. The profile container, card, channel list and channels container are exposed for the
 * fragment to fill and show or hide itself.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.channel.ChannelsFragment;
import com.seasons52.team.R;

/**
 * Binds the channels screen. The fragment fills channelLayout with one row per channel; the
 * add-channel row in channelsContainer, shown while editing, sends its clicks to
 * fragment.onClickAddChannel.
 */
public class FragmentChannelBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 are reached through these ids; slots 0 and 1, the root and the add-channel
        // row, need no id entry.
        sViewsWithIds.put(R.id.profile_channel_container, 2);
        sViewsWithIds.put(R.id.channels_card, 3);
        sViewsWithIds.put(R.id.channel_layout, 4);
        sViewsWithIds.put(R.id.channels_container, 5);
    }
    // views
    public final ScrollView scrollRoot;
    /**
     * The add-channel row; private because only this binding sets its listener.
     */
    private final TextView mboundView1;
    public final LinearLayout profileChannelContainer;
    public final CardView channelsCard;
    /**
     * Channel rows are added here by the fragment; no binding expression touches it.
     */
    public final LinearLayout channelLayout;
    public final LinearLayout channelsContainer;
    // variables
    private ChannelsFragment mFragment;
    // listeners
    private OnClickListenerImpl mFragmentOnClickAddChannelAndroidViewViewOnClickListener;
    // 0x1: fragment, 0x2: invalidate all
    private long mDirtyFlags = -1L;

    public FragmentChannelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the scrolling root, the add-channel row, then four views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.profileChannelContainer = (LinearLayout) bindings[2];
        this.channelsCard = (CardView) bindings[3];
        this.channelLayout = (LinearLayout) bindings[4];
        this.channelsContainer = (LinearLayout) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 falls inside mask 0x3, so the next executeBindings resets the add-channel
            // listener even if no fragment was ever set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setFragment(ChannelsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // OR-ed in, so a pending invalidate-all bit is kept.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: the fragment can only be given through setFragment.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so changes inside the fragment never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the same lock the setters use means a setFragment called during this
            // pass schedules another.
            mDirtyFlags = 0;
        }
        ChannelsFragment fragment = mFragment;
        View.OnClickListener fragmentOnClickAddChannelAndroidViewViewOnClickListener = null;

        // Mask 0x3 is the fragment bit or invalidate-all. The listener object is made once and
        // reused, with only its target replaced.
        if ((dirtyFlags & 0x3L) != 0 && fragment != null) {
            // read fragment::onClickAddChannel
            fragmentOnClickAddChannelAndroidViewViewOnClickListener = (((mFragmentOnClickAddChannelAndroidViewViewOnClickListener == null) ? (mFragmentOnClickAddChannelAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnClickAddChannelAndroidViewViewOnClickListener).setValue(fragment));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs for a null fragment too, and the null listener then clears the row's click
            // handling.
            this.mboundView1.setOnClickListener(fragmentOnClickAddChannelAndroidViewViewOnClickListener);
        }
    }

    public static FragmentChannelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentChannelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentChannelBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_channel, root, attachToRoot, bindingComponent);
    }

    public static FragmentChannelBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_channel carries this tag; any other view throws.
        if (!"layout/fragment_channel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChannelBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ChannelsFragment value;

        public OnClickListenerImpl setValue(ChannelsFragment value) {
            this.value = value;
            // Returns null for a null fragment, so no listener is installed with nothing to call.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Reached only on an installed instance, which always had a non-null fragment when it
            // was installed.
            this.value.onClickAddChannel(arg0);
        }
    }
}
