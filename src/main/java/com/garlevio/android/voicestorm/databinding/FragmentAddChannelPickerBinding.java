/*
 * Holds the views of the add-channel provider picker and pushes two variables into them: the
 * fragment, whose onCancelClicked handles the cancel button, and the cancel label. Each setter
 * stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears the flags under the lock and updates only the views whose inputs changed. The row
 * container is exposed as is for the fragment to fill. bind checks the layout tag before it wraps
 * an inflated view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.channel.AddChannelPickerFragment;
import com.seasons52.team.R;

/**
 * Binds the provider picker. The fragment inflates one row per provider into container; the
 * cancel button shows cancelText and sends its clicks to fragment.onCancelClicked.
 */
public class FragmentAddChannelPickerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
    }
    // views
    public final LinearLayout container;
    private final LinearLayout mboundView0;
    /**
     * The cancel button, the only view any expression writes to.
     */
    private final Button mboundView1;
    // variables
    private AddChannelPickerFragment mFragment;
    /**
     * Read only in executeBindings; changing it without setCancelText leaves the button showing
     * the old text.
     */
    private String mCancelText;
    // listeners
    private OnClickListenerImpl mFragmentOnCancelClickedAndroidViewViewOnClickListener;
    // 0x1: fragment, 0x2: cancelText, 0x4: invalidate all
    private long mDirtyFlags = -1L;

    public FragmentAddChannelPickerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the root, the cancel button and the row container found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags instead of OR-ing into them. Bit 0x4 falls inside every mask in
            // executeBindings, so the next pass rebinds all views.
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
            // The bit records what changed, and requestRebind defers the work, so several setters
            // called in a row share one pass.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setCancelText(String CancelText) {
        this.mCancelText = CancelText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: no variable is accepted by id, so values can only arrive through the typed
        // setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so a change inside the fragment or to the text never
        // triggers a rebind by itself; the setters must be called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared together under the lock, so a setter called during the
            // pass marks a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddChannelPickerFragment fragment = mFragment;
        String cancelText = mCancelText;
        View.OnClickListener fragmentOnCancelClickedAndroidViewViewOnClickListener = null;

        // Mask 0x5 is fragment or invalidate-all. With a null fragment the listener stays null.
        if ((dirtyFlags & 0x5L) != 0 && fragment != null) {
            // read fragment::onCancelClicked
            fragmentOnCancelClickedAndroidViewViewOnClickListener = (((mFragmentOnCancelClickedAndroidViewViewOnClickListener == null) ? (mFragmentOnCancelClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnCancelClickedAndroidViewViewOnClickListener).setValue(fragment));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs even when the fragment is null, so a null listener removes any earlier one from
            // the button.
            this.mboundView1.setOnClickListener(fragmentOnCancelClickedAndroidViewViewOnClickListener);
        }
        // After only setCancelText the flags are 0x2: 0x2 & 0x5 is 0, so the listener is left
        // alone, while 0x2 & 0x6 updates the text.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, cancelText);
        }
    }

    public static FragmentAddChannelPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAddChannelPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentAddChannelPickerBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_add_channel_picker, root, attachToRoot, bindingComponent);
    }

    public static FragmentAddChannelPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_add_channel_picker carries this tag; any other view throws.
        if (!"layout/fragment_add_channel_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAddChannelPickerBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private AddChannelPickerFragment value;

        /**
         * The same instance is kept across rebinds, so a new fragment retargets the listener
         * object itself.
         */
        public OnClickListenerImpl setValue(AddChannelPickerFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller hand the result straight to
            // setOnClickListener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Runs only on an installed instance, and one is installed only after setValue got a
            // non-null fragment.
            this.value.onCancelClicked(arg0);
        }
    }
}
