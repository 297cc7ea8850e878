/*
 * Binds a picker row that shows one DsApiProvider's icon and display name and sends root clicks to
 * AddChannelPickerFragment.onProviderClicked. setFragment marks bit 0x1, setProvider marks 0x2 and
 * invalidateAll marks 0x4. executeBindings takes and clears these bits under the lock and
 * refreshes only the views whose inputs changed. The icon depends on both variables, because
 * ChannelTypeHelper resolves it from the fragment's context and the provider's canonical name. The
 * provider is also stored as the root's tag, so the click handler receives a view whose tag
 * identifies the chosen provider.
 */
package com.garlevio.android.voicestorm.databinding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.channel.AddChannelPickerFragment;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.seasons52.team.R;

public class ItemAddChannelPickerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, all three views are found through the binding tags that mapBindings reads;
     * the constructor then clears each of those tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final ImageView icon;
    private final TextView label;
    private final LinearLayout mboundView0;
    private AddChannelPickerFragment mFragment;
    private DsApiProvider mProvider;
    /**
     * Created on the first pass that has a fragment and reused afterwards, with only its target
     * fragment replaced.
     */
    private OnClickListenerImpl mFragmentOnItemClickAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 means the fragment changed, 0x2 means the provider changed and 0x4 means a full
     * rebind.
     */
    private long mDirtyFlags = -1L;

    public ItemAddChannelPickerBinding(DataBindingComponent bindingComponent,
                                       View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.label = (TextView) bindings[2];
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is part of all three masks (0x7, 0x5, 0x6), so a full rebind refreshes the
            // listener, label, tag, description and icon.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setFragment(AddChannelPickerFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public void setProvider(DsApiProvider Provider) {
        this.mProvider = Provider;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(51);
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
        java.lang.String providerCanonicalName = null;
        int providerIconLookupImageResId = 0;
        android.view.View.OnClickListener fragmentOnItemClickAndroidViewViewOnClickListener = null;
        java.lang.String providerDisplayName = null;
        com.garlevio.android.voicestorm.channel.AddChannelPickerFragment fragment = mFragment;
        com.garlevio.dsapi.v1.type.DsApiProvider provider = mProvider;
        Context fragmentGetContext = null;

        // Mask 0x7 reacts to either variable or a full rebind. The canonical name is read first
        // because both the icon lookup and the content description use it.
        if ((dirtyFlags & 0x7L) != 0) {
            providerCanonicalName = ((provider) != null) ? provider.canonicalName : null;

            if (fragment != null) {
                // Without a fragment the context stays null and is still passed to the icon lookup
                // below.
                fragmentGetContext = fragment.getContext();
            }

            if ((dirtyFlags & 0x7L) != 0) {
                // Recomputed when either variable changes. For example, after only setFragment
                // (bit 0x1) the icon is looked up again with the new context, while the 0x6 block
                // leaves the label alone.
                providerIconLookupImageResId = ChannelTypeHelper.getChannelIconResId(fragmentGetContext, providerCanonicalName, true);
            }

            // Mask 0x5 is fragment or full rebind, so a provider change alone keeps the current
            // listener.
            if ((dirtyFlags & 0x5L) != 0) {
                if (fragment != null) {
                    // read fragment::onItemClick
                    fragmentOnItemClickAndroidViewViewOnClickListener = (((mFragmentOnItemClickAndroidViewViewOnClickListener == null) ? (mFragmentOnItemClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnItemClickAndroidViewViewOnClickListener).setValue(fragment));
                }
            }
            // Mask 0x6 is provider or full rebind; a null provider leaves the display name null.
            if ((dirtyFlags & 0x6L) != 0) {
                if (provider != null) {
                    // read provider.displayName
                    providerDisplayName = provider.displayName;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // A null listener, from a missing fragment, removes any earlier click handler from the
            // root.
            this.mboundView0.setOnClickListener(fragmentOnItemClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Overwrites the root's tag with the provider on each provider change; the click
            // handler can read it from the view it receives.
            this.mboundView0.setTag(provider);
            TextViewBindingAdapter.setText(this.label, providerDisplayName);
            // The content description is applied only when the build SDK level is at least 4.
            if(getBuildSdkInt() >= 4) {
                this.icon.setContentDescription(providerCanonicalName);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs under the same 0x7 mask as the lookup, so the resource id set here is the one
            // just computed.
            this.icon.setImageResource(providerIconLookupImageResId);
        }
    }

    public static ItemAddChannelPickerBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root,
                                                      boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemAddChannelPickerBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root,
                                                      boolean attachToRoot,
                                                      DataBindingComponent bindingComponent) {
        return (ItemAddChannelPickerBinding) DataBindingUtil.inflate(inflater, R.layout.item_add_channel_picker, root, attachToRoot, bindingComponent);
    }

    public static ItemAddChannelPickerBinding bind(View view,
                                                   DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's marker tag can be bound; any other tag, null
        // included, throws.
        if (!"layout/item_add_channel_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAddChannelPickerBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private AddChannelPickerFragment value;

        public OnClickListenerImpl setValue(AddChannelPickerFragment value) {
            this.value = value;
            // Returns null for a null fragment, so no listener is installed at all.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onProviderClicked(arg0);
        }
    }
}
