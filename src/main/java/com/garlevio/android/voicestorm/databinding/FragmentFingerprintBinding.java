/*
 * Holds the views of the fingerprint layout for code that sets them directly: inflate or bind
 * produce the binding, the constructor maps the root and the two views with ids into fields, and a
 * binding pass has nothing to apply. The dirty flag is the only state. invalidateAll sets it and
 * executeBindings clears it, so hasPendingBindings is true from construction until the first
 * binding pass.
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

import com.seasons52.team.R;

/**
 * Binding for the fingerprint screen. It only captures the icon and the status text; the fragment
 * sets both itself, and this layout binds no variables or expressions.
 */
public class FragmentFingerprintBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root, so
     * the icon lands at 1 and the status text at 2.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fingerprint_icon, 1);
        sViewsWithIds.put(R.id.fingerprint_status, 2);
    }
    // views
    private final LinearLayout mboundView0;
    public final ImageView fingerprintIcon;
    public final TextView fingerprintStatus;
    // 0x1: invalidate all
    private long mDirtyFlags = -1L;

    public FragmentFingerprintBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 is the slot count: the root plus the two views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's tag drops the layout marker that bind checks, before setRootTag ties
        // the root to this binding.
        this.mboundView0.setTag(null);
        this.fingerprintIcon = (ImageView) bindings[1];
        this.fingerprintStatus = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables, so every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static FragmentFingerprintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFingerprintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentFingerprintBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_fingerprint, root, attachToRoot, bindingComponent);
    }

    public static FragmentFingerprintBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from fragment_fingerprint carries this tag; any other view fails
        // here instead of being cast into the wrong fields.
        if (!"layout/fragment_fingerprint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFingerprintBinding(bindingComponent, view);
    }
}
