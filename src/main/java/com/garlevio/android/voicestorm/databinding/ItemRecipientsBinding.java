/*
 * Binds a recipient row made of a check box beside an included item_user layout, whose own binding
 * is kept as a child. The static includes table tells mapBindings that the item_user binding sits
 * in slot 2 within slot 1, and the constructor registers that child as local field 0.
 * Invalidation, the pending check and executeBindings each forward to the child, so this binding
 * holds no bound values of its own and only relays the child's work. Instances come from the
 * inflate overloads or from bind after a layout tag check.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seasons52.team.R;

public class ItemRecipientsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    public final ItemUserBinding userItem;
    public final CheckBox checkBox;
    private final LinearLayout root;
    private final FrameLayout container;
    private long dirtyFlags = -1;

    public ItemRecipientsBinding(DataBindingComponent bindingComponent, View root) {
        // 1 local field: the included item_user binding, observed as field 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        // Registers the included binding as a child of this one.
        this.setContainedBinding(this.userItem = (ItemUserBinding) bindings[2]);
        this.checkBox = (CheckBox) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.container = (FrameLayout) bindings[1];
        this.container.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is this binding's full-invalidation bit; 0x1 is reserved for changes reported by
            // the child.
            this.dirtyFlags = 2L;
        }
        // The child's flags are reset too, so a full invalidation reaches the included views.
        this.userItem.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the child counts even when this binding's own flags are clear.
        return this.userItem.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default:
                return false;
            case 0: {
                // Local field 0 is the item_user binding registered in the constructor.
                return this.onUserChanged((ItemUserBinding) object, fieldId);
            }
        }
    }

    private boolean onUserChanged(final ItemUserBinding entity, final int fieldId) {
        switch (fieldId) {
            default:
                return false;
            // fieldId 0 means the whole child changed: it sets 0x1 and returns true so a rebind is
            // scheduled; any other field id is ignored.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Runs the child's pending bindings within this pass.
        executeBindingsOn(this.userItem);
    }

    public static ItemRecipientsBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRecipientsBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent, final DataBindingComponent dataBindingComponent) {
        return (ItemRecipientsBinding)DataBindingUtil.inflate(layoutInflater, R.layout.item_recipients, viewGroup, attachToParent, dataBindingComponent);
    }

    public static ItemRecipientsBinding bind(final View view, final DataBindingComponent bindingComponent) {
        if (!"layout/item_recipients_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRecipientsBinding(bindingComponent, view);
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(4);
        // The include lives inside slot 1 (the container); its binding goes into slot 2 and uses
        // the item_user layout, and the check box is then mapped by id to slot 3.
        ItemRecipientsBinding.includes.setIncludes(1, new String[]{"item_user"}, new int[]{2}, new int[]{R.layout.item_user});
        (viewIdMap = new SparseIntArray()).put(R.id.item_recipients_check_box, 3);
    }
}
