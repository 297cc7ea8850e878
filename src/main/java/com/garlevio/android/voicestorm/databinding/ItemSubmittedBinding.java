/*
 * Holds typed references to the views of a submitted-post item layout, found through mapBindings,
 * for other code to fill in. It declares no bound variables. invalidateAll sets bit 0x1 and
 * requests a rebind, and executeBindings only takes and clears the pending bits without assigning
 * any view property. Instances come from bind, which checks the root view's tag first.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.customviews.PostView;
import com.seasons52.team.R;

public class ItemSubmittedBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Ids of the eleven views placed in slots 3 to 13. Slots 0 to 2 (root frame, post layout,
     * stats container) have no id entry and get their tags cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.post_view, 3);
        sViewsWithIds.put(R.id.post_notes_container, 4);
        sViewsWithIds.put(R.id.post_title, 5);
        sViewsWithIds.put(R.id.post_body, 6);
        sViewsWithIds.put(R.id.post_view_now, 7);
        sViewsWithIds.put(R.id.post_user_share_count, 8);
        sViewsWithIds.put(R.id.post_stats, 9);
        sViewsWithIds.put(R.id.post_stats_shares, 10);
        sViewsWithIds.put(R.id.post_stats_clicks, 11);
        sViewsWithIds.put(R.id.post_stats_reactions, 12);
        sViewsWithIds.put(R.id.post_stats_impressions, 13);
    }
    // views
    public final TextView bodyText;
    private final FrameLayout root;
    public final View postLayoutView;
    public final RelativeLayout postLayout;
    private final LinearLayout statsContainer;
    public final FrameLayout notesContainer;
    public final TextView clicksText;
    public final TextView impressionsText;
    public final TextView reactionsText;
    public final LinearLayout statsLayout;
    public final TextView sharesText;
    public final TextView titleText;
    public final TextView userShareCountText;
    public final PostView postView;
    public final TextView viewNowText;
    // runtime
    private long dirtyFlags = -1L;

    public ItemSubmittedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.statsContainer = (LinearLayout) bindings[2];
        this.statsContainer.setTag(null);
        this.bodyText = (TextView) bindings[6];
        // Slot 1 is read twice, so postLayout and postLayoutView refer to the same view, once
        // typed as a RelativeLayout and once as a plain View.
        this.postLayout = (RelativeLayout) bindings[1];
        this.postLayout.setTag(null);
        this.postLayoutView = (View) bindings[1];
        this.postLayoutView.setTag(null);
        this.notesContainer = (FrameLayout) bindings[4];
        this.statsLayout = (LinearLayout) bindings[9];
        this.clicksText = (TextView) bindings[11];
        this.impressionsText = (TextView) bindings[13];
        this.reactionsText = (TextView) bindings[12];
        this.sharesText = (TextView) bindings[10];
        this.titleText = (TextView) bindings[5];
        this.userShareCountText = (TextView) bindings[8];
        this.postView = (PostView) bindings[3];
        this.viewNowText = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is still set, including the 0x1 from invalidateAll, until
     * executeBindings clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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

    /**
     * Clears the pending bits under the lock, so hasPendingBindings returns false afterwards. The
     * views keep whatever content other code gave them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    public static ItemSubmittedBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the item_submitted layout tag. Any other tag, or none, ends in a
        // RuntimeException that names the tag seen.
        if (!"layout/item_submitted_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSubmittedBinding(bindingComponent, view);
    }
}
