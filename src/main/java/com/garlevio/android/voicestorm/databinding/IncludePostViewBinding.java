/*
 * Exposes the views of a post layout to callers without binding any data. The root is a PostView,
 * two more views are located by binding tag, and eight views are found by id through
 * sViewsWithIds. The constructor maps eleven slots, clears tags only on the views found by binding
 * tag, and requests an initial pass. executeBindings merely resets the dirty flags, so content is
 * supplied elsewhere through the public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.seasons52.team.R;

public class IncludePostViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 3 to 10. Slots 0 to 2 are found by binding tag instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    // views
    public final android.widget.LinearLayout container;
    public final android.widget.TextView bodyView;
    public final android.widget.ImageView lockIcon;
    public final android.widget.LinearLayout creatorDateContainer;
    public final com.garlevio.android.voicestorm.customviews.CreatorView creatorView;
    public final android.view.View divider;
    /**
     * Private, so the root PostView is reachable from outside only through ViewDataBinding's
     * getRoot.
     */
    private final com.garlevio.android.voicestorm.customviews.PostView postView;
    public final android.widget.RelativeLayout postRoot;
    public final android.view.View postFooter;
    public final android.widget.FrameLayout notesContainer;
    public final android.support.design.widget.FloatingActionButton shareButton;
    public final android.widget.TextView titleView;

    static {
        sViewsWithIds.put(R.id.post_notes_container, 3);
        sViewsWithIds.put(R.id.post_creator_date_container, 4);
        sViewsWithIds.put(R.id.post_creator_view, 5);
        sViewsWithIds.put(R.id.post_by_creator_lock, 6);
        sViewsWithIds.put(R.id.post_divider, 7);
        sViewsWithIds.put(R.id.post_title, 8);
        sViewsWithIds.put(R.id.post_body, 9);
        sViewsWithIds.put(R.id.post_share_fab, 10);
    }

    public IncludePostViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: 0 is the root, 1 and 2 are found by binding tag, and 3 to 10 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.postView = (com.garlevio.android.voicestorm.customviews.PostView) bindings[0];
        // Tags are reset only on views found through binding tags. The id-mapped views are not
        // touched here.
        this.postView.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[2];
        this.container.setTag(null);
        this.bodyView = (android.widget.TextView) bindings[9];
        this.lockIcon = (android.widget.ImageView) bindings[6];
        this.creatorDateContainer = (android.widget.LinearLayout) bindings[4];
        this.creatorView = (com.garlevio.android.voicestorm.customviews.CreatorView) bindings[5];
        this.divider = (android.view.View) bindings[7];
        this.postRoot = (android.widget.RelativeLayout) bindings[1];
        this.postRoot.setTag(null);
        this.postFooter = (android.view.View) bindings[1];
        this.postFooter.setTag(null);
        this.notesContainer = (android.widget.FrameLayout) bindings[3];
        this.shareButton = (android.support.design.widget.FloatingActionButton) bindings[10];
        this.titleView = (android.widget.TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough with no variables. It makes hasPendingBindings true until
            // executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * This layout declares no variables, so every id is rejected.
     */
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
        // Only resets the flags and binds nothing to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static IncludePostViewBinding bind(final View view, final android.databinding.DataBindingComponent bindingComponent) {
        IncludePostViewBinding result;
        // Refuses with RuntimeException any view whose tag is not this layout's binding tag.
        if(!"layout/include_post_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        result = new IncludePostViewBinding(bindingComponent, view);
        return result;
    }

}
