/*
 * Holds typed references to the four id-bearing views of a "view now" and share-lock row. The row
 * has no binding variables. The dirty-flag cycle runs as usual, but executeBindings only clears
 * the flags, so callers set every text, listener and visibility themselves through the public
 * fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class ViewNowShareLockViewBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps the resource ids to slots 1 to 4 of the array from mapBindings; slot 0 is the root
        // layout.
        sViewsWithIds.put(R.id.post_view_now, 1);
        sViewsWithIds.put(R.id.post_share_lock_container, 2);
        sViewsWithIds.put(R.id.post_share_lock, 3);
        sViewsWithIds.put(R.id.post_total_share_count, 4);
    }
    // views
    private final LinearLayout rootLayout;
    public final ImageButton shareLockButton;
    public final LinearLayout shareLockContainer;
    public final TextView totalShareCountText;
    public final TextView viewNowText;

    /**
     * Only bit 0x1 is used, set by invalidateAll. hasPendingBindings reports true until
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    public ViewNowShareLockViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shareLockButton = (ImageButton) bindings[3];
        this.shareLockContainer = (LinearLayout) bindings[2];
        this.totalShareCountText = (TextView) bindings[4];
        this.viewNowText = (TextView) bindings[1];
        setRootTag(root);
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
            // Clearing the flags is the whole binding pass, since no view depends on a variable.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewNowShareLockViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not name this layout, before the constructor casts
        // its children.
        if (!"layout/view_now_share_lock_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewNowShareLockViewBinding(bindingComponent, view);
    }
}
