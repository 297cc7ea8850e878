/*
 * Binds the MUC decline screen. It maps the root layout, title, body and a button, and wires the
 * button to the fragment's onTryAgainClick. setFragment stores the fragment, marks bit 0 and
 * requests a rebind. executeBindings then reuses one OnClickListenerImpl, points it at the current
 * fragment and sets it on the button; with no fragment the button gets a null listener.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.seasons52.team.R;

public class FragmentMucDeclineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Title and body are reached by id only and are never bound.
        sViewsWithIds.put(R.id.muc_decline_title, 2);
        sViewsWithIds.put(R.id.muc_decline_body, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final TextView bodyView;
    public final TextView titleView;
    public final AccentColorButton declineButton;
    // variables
    private MUCActivity.MUCDeclineFragment mFragment;
    // listeners
    private OnClickListenerImpl mFragmentOnTryAgainClickAndroidViewViewOnClickListener;
    // bit 0: fragment, bit 1: full rebind
    private long mDirtyFlags = -1L;

    public FragmentMucDeclineBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bodyView = (TextView) bindings[3];
        this.titleView = (TextView) bindings[2];
        this.declineButton = (AccentColorButton) bindings[1];
        this.declineButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setFragment(MUCActivity.MUCDeclineFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id; the fragment can be set only through setFragment.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener androidViewViewOnClickListener = null;
        MUCActivity.MUCDeclineFragment fragment = mFragment;

        // Mask 0x3 means a fragment change or a full rebind, and either one rebuilds the listener.
        if ((dirtyFlags & 0x3L) != 0) {
            if (fragment != null) {
                // read fragment::onTryAgainClick
                if ((mFragmentOnTryAgainClickAndroidViewViewOnClickListener == null)) {
                    mFragmentOnTryAgainClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                    // The fragment is non-null inside this branch, so setValue returns the
                    // listener itself.
                    androidViewViewOnClickListener = mFragmentOnTryAgainClickAndroidViewViewOnClickListener.setValue(fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // When the fragment is null the local listener stays null, which removes the button's
            // click listener.
            this.declineButton.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    public static FragmentMucDeclineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMucDeclineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentMucDeclineBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_muc_decline, root, attachToRoot, bindingComponent);
    }
    public static FragmentMucDeclineBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_muc_decline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMucDeclineBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks to the stored fragment's onTryAgainClick. setValue returns null for a null
     * fragment, so its result can go straight to setOnClickListener.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private MUCActivity.MUCDeclineFragment value;
        public OnClickListenerImpl setValue(MUCActivity.MUCDeclineFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // There is no null check here; the binding installs this object only after setValue
            // has been given a non-null fragment.
            this.value.onTryAgainClick(arg0);
        }
    }
}
