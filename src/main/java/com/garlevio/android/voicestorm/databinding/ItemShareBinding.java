/*
 * Exposes typed references to the views of the item_share layout: a title, a byline, a channel
 * icon row and four stat counters inside a FrameLayout root. The constructor has mapBindings fill
 * nine slots through viewIdMap and casts each into its field. No layout variables exist, so
 * setVariable rejects every id and executeBindings only clears the dirty flag, and the views keep
 * whatever values other code writes into them. bind checks the layout tag before building an
 * instance.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class ItemShareBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    public final TextView byline;
    public final LinearLayout stats;
    public final TextView clicks;
    public final TextView impressions;
    public final TextView reactions;
    public final TextView shares;
    public final TextView title;
    private final FrameLayout root;
    private long dirtyFlags = -1;
    public final LinearLayout shareChannelIcons;

    public ItemShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 slots: the root at 0 and the eight ids mapped to 1 to 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewIdMap);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.byline = (TextView) bindings[3];
        this.stats = (LinearLayout) bindings[4];
        this.clicks = (TextView) bindings[6];
        this.impressions = (TextView) bindings[8];
        // Slot order differs from field order: shares is 5, clicks 6, reactions 7 and impressions
        // 8, as set in viewIdMap.
        this.reactions = (TextView) bindings[7];
        this.shares = (TextView) bindings[5];
        this.title = (TextView) bindings[2];
        this.shareChannelIcons = (LinearLayout) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag; it marks a first pass as pending.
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
            // Clearing under the lock makes hasPendingBindings return false afterwards.
            this.dirtyFlags = 0L;
        }
    }

    public static ItemShareBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Only a root tagged for item_share is accepted; any other tag raises a RuntimeException.
        if (!"layout/item_share_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemShareBinding(bindingComponent, view);
    }

    static {
        // No included layouts; the slot numbers put below must stay in step with the indexes cast
        // in the constructor.
        includes = null;
        (viewIdMap = new SparseIntArray()).put(R.id.share_channel_icons, 1);
        ItemShareBinding.viewIdMap.put(R.id.post_title, 2);
        ItemShareBinding.viewIdMap.put(R.id.post_byline, 3);
        ItemShareBinding.viewIdMap.put(R.id.post_stats, 4);
        ItemShareBinding.viewIdMap.put(R.id.post_stats_shares, 5);
        ItemShareBinding.viewIdMap.put(R.id.post_stats_clicks, 6);
        ItemShareBinding.viewIdMap.put(R.id.post_stats_reactions, 7);
        ItemShareBinding.viewIdMap.put(R.id.post_stats_impressions, 8);
    }
}
