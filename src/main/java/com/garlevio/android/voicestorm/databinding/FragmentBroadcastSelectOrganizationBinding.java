/*
 * Gives typed access to the organization selection screen's root layout, reporting manager text,
 * selected organizations text and option list, with no data bound to them. All three child views
 * are found by id through viewIdMap, and executeBindings only resets the dirty flags. Code that
 * holds the binding works with the public view fields directly after creating it through inflate
 * or bind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.ListViewCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class FragmentBroadcastSelectOrganizationBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slots 1 to 3 are reached by id. Slot 0 is the root, whose tag the constructor clears.
        viewIdMap.put(R.id.reporting_manager, 1);
        viewIdMap.put(R.id.selected_organizations, 2);
        viewIdMap.put(R.id.selection_options, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final TextView reportingManagerText;
    public final TextView selectedOrganizationsText;
    public final ListViewCompat selectionOptionsList;

    /**
     * Only bit 0x1 is used, and invalidateAll sets it; the initial all-bits value is replaced in
     * the constructor.
     */
    private long dirtyFlags = -1L;

    public FragmentBroadcastSelectOrganizationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, indices 0 to 3: the root plus the three views in the map above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reportingManagerText = (TextView) bindings[1];
        this.selectedOrganizationsText = (TextView) bindings[2];
        this.selectionOptionsList = (ListViewCompat) bindings[3];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single flag, so hasPendingBindings reports true until the next pass.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There is no variable, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Resetting the flags is all the pass does; hasPendingBindings then returns false until
        // invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentBroadcastSelectOrganizationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBroadcastSelectOrganizationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates R.layout.fragment_broadcast_select_organization through DataBindingUtil and
        // casts the result to this class.
        return (FragmentBroadcastSelectOrganizationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_select_organization, root, attachToRoot, bindingComponent);
    }

    public static FragmentBroadcastSelectOrganizationBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException when the tag is not this layout's marker string, including
        // when the tag is null.
        if (!"layout/fragment_broadcast_select_organization_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBroadcastSelectOrganizationBinding(bindingComponent, view);
    }
}
