/*
 * Binds a search result row whose views are mostly looked up by id, plus an included share-lock
 * layout kept as a child binding. mapBindings fills 13 slots using both viewIdMap and the includes
 * table, and the constructor casts them into fields and registers the child as local field 0.
 * executeBindings does one piece of its own work, calling BindingAdapters.expandTouchArea on the
 * action button on a full invalidation, then runs the child's pending bindings. Invalidation and
 * the pending check forward to the child, so the row counts as dirty while either side is.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.seasons52.team.R;

public class ItemSearchBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    public final FrameLayout root;
    public final ImageButton actionButton;
    public final TextView body;
    public final LinearLayout creatorDateContainer;
    public final CreatorView creatorView;
    public final PostView postView;
    public final RelativeLayout postInner;
    public final ViewNowShareLockViewBinding shareLockView;
    private final LinearLayout leftSection;
    private final LinearLayout rightSection;
    private long dirtyFlags = -1;
    public final FrameLayout notesContainer;
    public final ImageView pinnedIcon;
    public final TextView title;

    public ItemSearchBinding(DataBindingComponent bindingComponent, View root) {
        // 1 local field: the share-lock child binding.
        super(bindingComponent, root, 1);
        // 13 slots: the root and four views in 0 to 4 without id entries, the included binding in
        // 5, and the mapped ids in 6 to 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewIdMap);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.leftSection = (LinearLayout) bindings[3];
        this.leftSection.setTag(null);
        this.rightSection = (LinearLayout) bindings[4];
        this.rightSection.setTag(null);
        this.actionButton = (ImageButton) bindings[2];
        this.actionButton.setTag(null);
        this.body = (TextView) bindings[12];
        this.creatorDateContainer = (LinearLayout) bindings[6];
        this.creatorView = (CreatorView) bindings[7];
        this.postInner = (RelativeLayout) bindings[10];
        this.notesContainer = (FrameLayout) bindings[9];
        this.pinnedIcon = (ImageView) bindings[8];
        this.title = (TextView) bindings[11];
        this.postView = (PostView) bindings[1];
        // Root, both sections, actionButton and postView have no viewIdMap entry; their tags are
        // cleared once mapping is done.
        this.postView.setTag(null);
        this.setContainedBinding(this.shareLockView = (ViewNowShareLockViewBinding) bindings[5]);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidation and is the bit that triggers the touch-area call; 0x1
            // is set by child changes.
            this.dirtyFlags = 2L;
        }
        this.shareLockView.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the child counts even when this binding is clean.
        return this.shareLockView.hasPendingBindings();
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
                return this.onShareLockViewChanged((ViewNowShareLockViewBinding) object, fieldId);
            }
        }
    }

    private boolean onShareLockViewChanged(final ViewNowShareLockViewBinding entity, final int fieldId) {
        switch (fieldId) {
            default:
                return false;
            // Only a whole-child change (fieldId 0) sets 0x1 and asks for a rebind; other field
            // ids return false.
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Skipped when only the child changed (flags 0x1), so the action button gets this call
        // once per invalidateAll, the first time right after construction.
        if ((dirtyFlags & 0x2L) != 0x0L) {
            BindingAdapters.expandTouchArea((View) this.actionButton, 16.0f);
        }
        // Runs the child's pending bindings after this binding's own work.
        executeBindingsOn(this.shareLockView);
    }

    public static ItemSearchBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // A root not tagged for item_search is rejected with a RuntimeException naming its tag.
        if (!"layout/item_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchBinding(bindingComponent, view);
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(13);
        // The include sits inside slot 4 (rightSection); its binding lands in slot 5 from the
        // view_now_share_lock_view layout.
        ItemSearchBinding.includes.setIncludes(4, new String[]{"view_now_share_lock_view"}, new int[]{5}, new int[]{R.layout.view_now_share_lock_view});
        (viewIdMap = new SparseIntArray()).put(R.id.post_creator_date_container, 6);
        ItemSearchBinding.viewIdMap.put(R.id.post_creator_view, 7);
        ItemSearchBinding.viewIdMap.put(R.id.post_pinned, 8);
        ItemSearchBinding.viewIdMap.put(R.id.post_notes_container, 9);
        ItemSearchBinding.viewIdMap.put(R.id.post_inner, 10);
        ItemSearchBinding.viewIdMap.put(R.id.post_title, 11);
        ItemSearchBinding.viewIdMap.put(R.id.post_body, 12);
    }
}
