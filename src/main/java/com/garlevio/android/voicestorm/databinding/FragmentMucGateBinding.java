/*
 * Binds the MUC gate screen. It maps the root layout, title, body and two buttons, and wires the
 * confirm button to the fragment's onAgreeClick and the cancel button to its onDeclineClick.
 * setFragment stores the fragment, marks bit 0 and requests a rebind. executeBindings keeps one
 * reusable listener per method, points each at the current fragment and sets both buttons; with no
 * fragment both buttons get null listeners.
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

public class FragmentMucGateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Title and body are reached by id only and are never bound.
        sViewsWithIds.put(R.id.muc_title, 3);
        sViewsWithIds.put(R.id.muc_body, 4);
    }
    // views
    private final LinearLayout rootLayout;
    public final AccentColorButton confirmButton;
    public final TextView bodyView;
    public final AccentColorButton cancelButton;
    public final TextView titleView;
    // variables
    private MUCActivity.MUCGateFragment mFragment;
    // listeners
    private OnClickListenerImpl mFragmentOnDeclineClickAndroidViewViewOnClickListener;
    /**
     * One reusable listener per fragment method. Each is created the first time it is needed and
     * then retargeted by setValue.
     */
    private OnClickListenerImpl1 mFragmentOnAgreeClickAndroidViewViewOnClickListener;
    // bit 0: fragment, bit 1: full rebind
    private long mDirtyFlags = -1L;

    public FragmentMucGateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmButton = (AccentColorButton) bindings[2];
        this.confirmButton.setTag(null);
        this.bodyView = (TextView) bindings[4];
        this.cancelButton = (AccentColorButton) bindings[1];
        this.cancelButton.setTag(null);
        this.titleView = (TextView) bindings[3];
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

    public void setFragment(MUCActivity.MUCGateFragment Fragment) {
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
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MUCActivity.MUCGateFragment fragment = mFragment;
        View.OnClickListener androidViewViewOnClickListener = null;
        View.OnClickListener androidViewViewOnClickListener1 = null;

        // Mask 0x3 means a fragment change or a full rebind. Both listeners are refreshed
        // together, so the buttons always point at the same fragment.
        if ((dirtyFlags & 0x3L) != 0) {
            if (fragment != null) {
                // read fragment::onDeclineClick
                if ((mFragmentOnDeclineClickAndroidViewViewOnClickListener == null)) {
                    mFragmentOnDeclineClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                    // The fragment is non-null here, so each setValue returns its listener rather
                    // than null.
                    androidViewViewOnClickListener = mFragmentOnDeclineClickAndroidViewViewOnClickListener.setValue(fragment);

                // read fragment::onAgreeClick
                if ((mFragmentOnAgreeClickAndroidViewViewOnClickListener == null)) {
                    mFragmentOnAgreeClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                    androidViewViewOnClickListener1 = mFragmentOnAgreeClickAndroidViewViewOnClickListener.setValue(fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Confirm gets the agree listener and cancel gets the decline listener. When the
            // fragment is null both locals stay null and both buttons lose their click listeners.
            this.confirmButton.setOnClickListener(androidViewViewOnClickListener1);
            this.cancelButton.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    public static FragmentMucGateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMucGateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentMucGateBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_muc_gate, root, attachToRoot, bindingComponent);
    }
    public static FragmentMucGateBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_muc_gate_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMucGateBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks to onAgreeClick of the stored fragment. setValue returns null for a null
     * fragment, so its result can go straight to setOnClickListener.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private MUCActivity.MUCGateFragment value;
        public OnClickListenerImpl1 setValue(MUCActivity.MUCGateFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // There is no null check here; the binding installs this object only after setValue
            // has been given a non-null fragment.
            this.value.onAgreeClick(arg0);
        }
    }
    /**
     * Forwards clicks to onDeclineClick of the stored fragment, with the same null-returning
     * setValue as the agree listener.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private MUCActivity.MUCGateFragment value;
        public OnClickListenerImpl setValue(MUCActivity.MUCGateFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // This relies on the binding installing the listener only when a non-null fragment is
            // set.
            this.value.onDeclineClick(arg0);
        }
    }
}
