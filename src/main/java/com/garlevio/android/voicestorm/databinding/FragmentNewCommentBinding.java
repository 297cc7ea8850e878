/*
 * Holds direct references to the new-comment layout's root and its four id'd views, which the
 * constructor finds once by mapping the inflated view tree. The binding has no variables:
 * setVariable rejects every id, and executeBindings only clears the dirty flags without writing to
 * any view. Callers reach the views through the public fields after bind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import com.seasons52.team.R;

public class FragmentNewCommentBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root
     * LinearLayout, so the ids take slots 1 to 4.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.new_comment_parent_comment_container, 1);
        sViewsWithIds.put(R.id.new_comment_parent_commenter_image, 2);
        sViewsWithIds.put(R.id.new_comment_parent_comment, 3);
        sViewsWithIds.put(R.id.mentions_edit_text, 4);
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with the single bit
     * 0x1, which stays set until the first executeBindings pass.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout mboundView0;
    public final com.linkedin.android.spyglass.ui.RichEditorView mentionsEditText;
    public final android.widget.TextView parentComment;
    public final android.widget.LinearLayout parentCommentContainer;
    public final android.widget.ImageView parentCommenterImage;

    public FragmentNewCommentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the tree once and fills a five-slot array: the root goes in slot 0 and each id'd
        // view goes at the index sViewsWithIds gives it.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mentionsEditText = (com.linkedin.android.spyglass.ui.RichEditorView) bindings[4];
        this.parentComment = (android.widget.TextView) bindings[3];
        this.parentCommentContainer = (android.widget.LinearLayout) bindings[1];
        this.parentCommenterImage = (android.widget.ImageView) bindings[2];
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentNewCommentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root that carries this layout's tag. Any other view, or one with no tag,
        // throws before a binding is created.
        if (!"layout/fragment_new_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNewCommentBinding(bindingComponent, view);
    }
}
