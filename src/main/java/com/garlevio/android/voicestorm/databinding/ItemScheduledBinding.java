/*
 * Exposes typed references to the views of the item_scheduled layout: a title, a date, an edit
 * button and two containers inside a FrameLayout root. mapBindings fills a 6-slot array through
 * viewIdMap, and the constructor casts each slot into its field. No variables or expressions are
 * bound, so setVariable rejects every id and executeBindings only clears the dirty flag; callers
 * fill the views themselves after getting the binding from bind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class ItemScheduledBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    public final TextView postTitle;
    public final TextView scheduledDate;
    public final Button scheduledEdit;
    private final FrameLayout root;
    private long dirtyFlags = -1;
    public final LinearLayout shareChannelIcons;
    public final LinearLayout shareStats;

    public ItemScheduledBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root at 0 plus the five ids registered in viewIdMap at 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewIdMap);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.postTitle = (TextView) bindings[2];
        this.scheduledDate = (TextView) bindings[4];
        this.scheduledEdit = (Button) bindings[5];
        this.shareChannelIcons = (LinearLayout) bindings[1];
        this.shareStats = (LinearLayout) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only dirty bit; it just records that a pass is pending.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            // Zeroing the flags lets hasPendingBindings report false; no view is written.
            this.dirtyFlags = 0L;
        }
    }

    public static ItemScheduledBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag seen when the root was not tagged for
        // item_scheduled.
        if (!"layout/item_scheduled_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemScheduledBinding(bindingComponent, view);
    }

    static {
        // No included layouts; the slot numbers put below must match the indexes the constructor
        // casts.
        includes = null;
        (viewIdMap = new SparseIntArray()).put(R.id.share_channel_icons, 1);
        ItemScheduledBinding.viewIdMap.put(R.id.post_title, 2);
        ItemScheduledBinding.viewIdMap.put(R.id.share_stats, 3);
        ItemScheduledBinding.viewIdMap.put(R.id.scheduled_date, 4);
        ItemScheduledBinding.viewIdMap.put(R.id.scheduled_edit, 5);
    }
}
