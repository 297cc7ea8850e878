/*
 * Holds direct references to a post snippet layout's views without binding any data. These are the
 * root PostSnippetView plus title, image and description views found by id. The constructor fills
 * four slots through mapBindings, registers itself on the root and requests an initial pass.
 * executeBindings only clears the dirty flags, so callers set view contents through the public
 * fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.seasons52.team.R;

public class IncludePostSnippetViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table, filled by the static block below. mapBindings uses it to place the
     * id-identified views into slots 1 to 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    // views
    public final android.widget.TextView descriptionView;
    public final android.widget.ImageView imageView;
    public final android.widget.TextView titleView;
    public final com.garlevio.android.voicestorm.customviews.PostSnippetView snippetView;

    static {
        sViewsWithIds.put(R.id.post_snippet_title, 1);
        sViewsWithIds.put(R.id.post_snippet_image, 2);
        sViewsWithIds.put(R.id.post_snippet_description, 3);
    }

    public IncludePostSnippetViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, then title at 1, image at 2 and description at 3 as listed in
        // sViewsWithIds. Only the root's tag is reset here.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.descriptionView = (android.widget.TextView) bindings[3];
        this.imageView = (android.widget.ImageView) bindings[2];
        this.titleView = (android.widget.TextView) bindings[1];
        this.snippetView = (com.garlevio.android.voicestorm.customviews.PostSnippetView) bindings[0];
        this.snippetView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, because there are no variables. It only keeps hasPendingBindings true
            // until the next pass runs.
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
        // Clearing the flags is the whole pass. Afterwards hasPendingBindings reports false, and
        // no view is written.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static IncludePostSnippetViewBinding bind(final View view, final android.databinding.DataBindingComponent bindingComponent) {
        IncludePostSnippetViewBinding result;
        // Throws RuntimeException unless the root carries this layout's binding tag.
        if(!"layout/include_post_snippet_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        result = new IncludePostSnippetViewBinding(bindingComponent, view);
        return result;
    }

}
