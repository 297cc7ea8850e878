/*
 * Binds a horizontal share-target item to a SharePostChannelHolder. The avatar shows the channel
 * image with a selection flag and forwards clicks to holder.onChannelClick, the name shows the
 * channel's display text, and the root's visibility follows holder.matchesSearch. setHolder marks
 * bit 0x4 and invalidateAll marks 0x8. Two ObservableBoolean fields of the holder are also
 * watched: executeBindings registers holder.selected in slot 0 and holder.matchesSearch in slot 1,
 * and when either one fires, onFieldChange marks bit 0x1 or 0x2. Each pass then redraws only the
 * views fed by the changed bits.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.activity.SharePostChannelHolder;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

public class ItemChannelHorizontalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public final ImageView avatar;
    public final TextView name;
    private final LinearLayout mboundView0;
    private SharePostChannelHolder mHolder;
    private OnClickListenerImpl mHolderOnChannelClickAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 means selected changed, 0x2 means matchesSearch changed, 0x4 means the holder
     * changed and 0x8 means a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ItemChannelHorizontalBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves the two observable slots that executeBindings fills through
        // updateRegistration.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is part of every mask (0xf, 0xc, 0xd, 0xe), so a full rebind refreshes all
            // views.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setHolder(SharePostChannelHolder Holder) {
        this.mHolder = Holder;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration: 0 is holder.selected and
        // 1 is holder.matchesSearch.
        switch (localFieldId) {
            case 0 :
                return onSelectedChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onSelectedChanged(ObservableBoolean Selected, int fieldId) {
        // Field id 0 is what an ObservableBoolean reports when its value is set. Returning true
        // makes the binding schedule a rebind that carries bit 0x1.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onEnabledChanged(ObservableBoolean Enabled, int fieldId) {
        switch (fieldId) {
            // Marks bit 0x2, which feeds only the root's visibility.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean holderSelected = null;
        boolean holderSelectedGet = false;
        java.lang.String holderChannelProviderName = null;
        DsApiUserChannel holderChannel = null;
        java.lang.String holderChannelDisplayText = null;
        SharePostChannelHolder holder = mHolder;
        ObservableBoolean holderMatchesSearch = null;
        boolean holderMatchesSearchGet = false;
        android.view.View.OnClickListener holderOnChannelClickAndroidViewViewOnClickListener = null;

        // Any of the four bits enters this block; the inner masks then pick the work each bit
        // needs.
        if ((dirtyFlags & 0xfL) != 0) {

            // Holder change or full rebind rebuilds the click listener; a null holder leaves it
            // null.
            if ((dirtyFlags & 0xcL) != 0) {

                if (holder != null) {
                    // read holder::onChannelClick
                    holderOnChannelClickAndroidViewViewOnClickListener = (((mHolderOnChannelClickAndroidViewViewOnClickListener == null) ? (mHolderOnChannelClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHolderOnChannelClickAndroidViewViewOnClickListener).setValue(holder));
                }
            }
            // Mask 0xd contains 0xc, so the channel is read here whenever the nested 0xc block
            // below derives the name and provider from it.
            if ((dirtyFlags & 0xdL) != 0) {

                if (holder != null) {
                    // read Holder.selected
                    holderSelected = holder.selected;
                    // read Holder.channel
                    holderChannel = holder.channel;
                }
                // Re-registers slot 0 on each such pass, so replacing the holder moves the watch
                // to the new holder's selected field; a null value drops the watch.
                updateRegistration(0, holderSelected);
                if (holderSelected != null) {
                    holderSelectedGet = holderSelected.get();
                }

                // The display text and provider name are rebuilt only on a holder change or full
                // rebind, not on a selection change.
                if ((dirtyFlags & 0xcL) != 0) {
                    DsApiEnums.ChannelTypeEnum holderChannelProvider = null;
                    java.lang.String holderChannelDisplayName = null;

                    if (holderChannel != null) {
                        holderChannelProvider = holderChannel.getProvider();
                        holderChannelDisplayName = holderChannel.displayName;
                    }
                    // With a null channel the provider stays null, so isTwitter is false. For a
                    // Twitter channel whose display name is news, the text becomes "@news".
                    boolean isTwitter = holderChannelProvider == DsApiEnums.ChannelTypeEnum.Twitter;
                    if ((dirtyFlags & 0xcL) != 0) {
                        if (isTwitter) {
                            dirtyFlags |= 0x20L;
                        } else {
                            dirtyFlags |= 0x10L;
                        }
                    }
                    // The enum constant's name becomes the avatar's content description; it is
                    // null when there is no provider.
                    holderChannelProviderName = (holderChannelProvider != null) ? holderChannelProvider.name() : null;
                    // Twitter channels are shown as "@handle"
                    holderChannelDisplayText = (isTwitter ? "@" : "") + holderChannelDisplayName;
                }
            }
            // Mask 0xe is a matchesSearch change, a holder change or a full rebind.
            if ((dirtyFlags & 0xeL) != 0) {

                if (holder != null) {
                    // read Holder.matchesSearch
                    holderMatchesSearch = holder.matchesSearch;
                }
                // Re-registers slot 1 against the current holder's matchesSearch, or drops the
                // watch when it is null.
                updateRegistration(1, holderMatchesSearch);
                if (holderMatchesSearch != null) {
                    holderMatchesSearchGet = holderMatchesSearch.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // The content description is applied only when the build SDK level is at least 4.
            if(getBuildSdkInt() >= 4) {
                this.avatar.setContentDescription(holderChannelProviderName);
            }
            // A null listener, from a missing holder, removes any earlier click handler from the
            // avatar.
            this.avatar.setOnClickListener(holderOnChannelClickAndroidViewViewOnClickListener);
            TextViewBindingAdapter.setText(this.name, holderChannelDisplayText);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // For example, selected.set(true) marks 0x1, so the next pass reruns only this image
            // update and leaves the name and listener untouched.
            BindingAdapters.setUserChannelImageWithFlag(this.avatar, holderChannel, holderSelectedGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Hides the whole item when matchesSearch is false or missing, since the value read
            // defaults to false.
            BindingAdapters.setVisible(this.mboundView0, holderMatchesSearchGet);
        }
    }

    public static ItemChannelHorizontalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemChannelHorizontalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemChannelHorizontalBinding) DataBindingUtil.inflate(inflater, R.layout.item_channel_horizontal, root, attachToRoot, bindingComponent);
    }

    public static ItemChannelHorizontalBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's marker tag can be bound; any other tag, null
        // included, throws.
        if (!"layout/item_channel_horizontal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemChannelHorizontalBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.garlevio.android.voicestorm.activity.SharePostChannelHolder value;

        public OnClickListenerImpl setValue(com.garlevio.android.voicestorm.activity.SharePostChannelHolder value) {
            this.value = value;
            // Returns null for a null holder, so no listener is installed.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onChannelClick(arg0);
        }
    }
}
