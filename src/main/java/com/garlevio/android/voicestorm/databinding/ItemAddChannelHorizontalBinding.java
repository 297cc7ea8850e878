/*
 * Binds a horizontal add-channel item whose root LinearLayout forwards clicks to
 * SharePostFragment.onClickAddChannel. The constructor maps the root and two id-tagged child
 * views, then calls invalidateAll so the first executeBindings pass runs with a pending bit.
 * setFragment stores the fragment and marks bit 0x1, and invalidateAll marks bit 0x2.
 * executeBindings takes and clears these bits under the lock and, if either is set, rebuilds the
 * click listener on the root. The image and name views are exposed as public fields and are not
 * filled by this binding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.SharePostFragment;
import com.seasons52.team.R;

public class ItemAddChannelHorizontalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the two child view ids to slots 1 and 2 of the bindings array; the root takes slot
        // 0, which is why mapBindings is asked for 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.channel_image, 1);
        sViewsWithIds.put(R.id.channel_name, 2);
    }

    public final ImageView channelImage;
    public final TextView channelName;
    private final LinearLayout mboundView0;
    private SharePostFragment mFragment;
    /**
     * Reused across rebinds: executeBindings creates it once and afterwards only swaps the
     * fragment it points to.
     */
    private OnClickListenerImpl mFragmentOnClickAddChannelAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 means the fragment changed and 0x2 means a full rebind; the -1 start value is
     * replaced when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemAddChannelHorizontalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.channelImage = (ImageView) bindings[1];
        this.channelName = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout marker tag that bind() checked, so it does not stay on the root as its
        // plain tag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits collapse to 0x2, which the 0x3 mask in
            // executeBindings still covers.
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

    public void setFragment(SharePostFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener fragmentOnClickAddChannelAndroidViewViewOnClickListener = null;
        com.garlevio.android.voicestorm.activity.SharePostFragment fragment = mFragment;

        // Mask 0x3 covers both the fragment bit and the full-rebind bit. For example, the first
        // pass after construction sees 0x2, so the listener is applied even if setFragment was
        // never called; in that case it is null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (fragment != null) {
                // read fragment::onClickAddChannel
                fragmentOnClickAddChannelAndroidViewViewOnClickListener = (((mFragmentOnClickAddChannelAndroidViewViewOnClickListener == null) ? (mFragmentOnClickAddChannelAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnClickAddChannelAndroidViewViewOnClickListener).setValue(fragment));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null fragment yields a null listener here, which removes any earlier click handler
            // from the root.
            this.mboundView0.setOnClickListener(fragmentOnClickAddChannelAndroidViewViewOnClickListener);
        }
    }

    public static ItemAddChannelHorizontalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemAddChannelHorizontalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemAddChannelHorizontalBinding) DataBindingUtil.inflate(inflater, R.layout.item_add_channel_horizontal, root, attachToRoot, bindingComponent);
    }

    public static ItemAddChannelHorizontalBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view that carries this layout's marker tag can be bound; any other view,
        // including one with a null tag, throws.
        if (!"layout/item_add_channel_horizontal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAddChannelHorizontalBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.garlevio.android.voicestorm.activity.SharePostFragment value;

        public OnClickListenerImpl setValue(com.garlevio.android.voicestorm.activity.SharePostFragment value) {
            this.value = value;
            // Returns null for a null fragment, so the caller installs no listener instead of one
            // that would call through null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickAddChannel(arg0);
        }
    }
}
