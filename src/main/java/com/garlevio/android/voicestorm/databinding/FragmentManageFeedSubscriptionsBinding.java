/*
 * Holds the views of the feed subscriptions screen: the CoordinatorLayout root and a public
 * RecyclerView that callers fill themselves. There are no bound variables or expressions, so the
 * dirty-flag cycle only records that a refresh is pending and executeBindings just clears it.
 * Instances come from the static inflate methods or from bind on a view that carries this layout's
 * root tag.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.seasons52.team.R;

public class FragmentManageFeedSubscriptionsBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        // The list has no bound values, so it is found by id into slot 1; the root in slot 0 is
        // found by tag.
        viewIds.put(R.id.subscriptions_list, 1);
    }
    // views
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    public final android.support.v7.widget.RecyclerView subscriptionsList;
    /**
     * After construction only bit 0x2, the full refresh, is ever set; -1 lasts until invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentManageFeedSubscriptionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewIds);
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subscriptionsList = (android.support.v7.widget.RecyclerView) bindings[1];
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole pass: hasPendingBindings turns false and no view
            // changes.
            mDirtyFlags = 0;
        }
    }
    public static FragmentManageFeedSubscriptionsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentManageFeedSubscriptionsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentManageFeedSubscriptionsBinding>inflate(inflater, R.layout.fragment_manage_feed_subscriptions, root, attachToRoot, bindingComponent);
    }
    public static FragmentManageFeedSubscriptionsBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // A view without this layout's root tag is refused with a RuntimeException that names the
        // tag it had.
        if (!"layout/fragment_manage_feed_subscriptions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentManageFeedSubscriptionsBinding(bindingComponent, view);
    }
}
