/*
 * Holds the branch dialog's title, message and container views and binds no variables. The static
 * inflate methods inflate the branch_dialog layout through DataBindingUtil, which creates this
 * class. bind wraps a view that is already inflated and carries that layout's tag.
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

import com.seasons52.team.R;

public class BranchDialogBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 to 3 come from view ids; slot 0, the root layout, is found through its layout
        // tag.
        viewIdMap.put(R.id.branch_title, 1);
        viewIdMap.put(R.id.branch_container, 2);
        viewIdMap.put(R.id.branch_message, 3);
    }

    private long dirtyFlags = -1;
    public final TextView messageText;
    public final TextView titleText;
    public final LinearLayout branchContainer;

    private final LinearLayout rootLayout;

    public BranchDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root and the three mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.branchContainer = (LinearLayout) bindings[2];
        this.messageText = (TextView) bindings[3];
        this.titleText = (TextView) bindings[1];

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // There is a single dirty bit because the binding has no variables; executeBindings
            // only clears it.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static BranchDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes the default component that DataBindingUtil holds.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BranchDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BranchDialogBinding>inflate(inflater, R.layout.branch_dialog, root, attachToRoot, bindingComponent);
    }

    public static BranchDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without the branch_dialog tag throws a RuntimeException rather than being bound.
        if (!"layout/branch_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BranchDialogBinding(bindingComponent, view);
    }
}
