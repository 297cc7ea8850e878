/*
 * Binds the broadcast detail layout without any data variables. The constructor finds the root
 * scroll view, the content view and the documents view, and exposes the content and documents
 * views to callers. Since nothing marks data as changed, executeBindings only consumes the pending
 * flags and never touches a view. Instances come from bind on a view carrying this layout's tag.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;

import com.seasons52.team.R;

public class FragmentViewBroadcastDetailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new android.util.SparseIntArray();
        // The documents view is found by resource id in slot 2, so its tag is left alone.
        viewsWithIds.put(R.id.documents_view, 2);
    }
    /**
     * Only bit 0x1, a full invalidation, is ever set after construction.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.view.View contentView;
    private final android.widget.ScrollView rootScrollView;
    private final android.widget.RelativeLayout contentLayout;
    public final com.garlevio.android.voicestorm.customviews.DocumentsView documentsView;

    public FragmentViewBroadcastDetailBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots in all, with the root scroll view in slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.contentView = (android.view.View) bindings[1];
        this.contentView.setTag(null);
        this.documentsView = (com.garlevio.android.voicestorm.customviews.DocumentsView) bindings[2];
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.contentLayout = (android.widget.RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Leaves a pass pending, so hasPendingBindings reports true until the first binding runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            // Clearing the flags is the whole pass; it turns hasPendingBindings false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentViewBroadcastDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws, reporting the tag found, unless the view carries this layout's tag.
        if (!"layout/fragment_view_broadcast_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new FragmentViewBroadcastDetailBinding(bindingComponent, view);
    }
}
