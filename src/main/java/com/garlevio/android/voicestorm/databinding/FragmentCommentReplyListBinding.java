/*
 * Holds the views of one comment's reply thread and rebinds the included parent-comment binding as
 * part of its own passes. Having no variables, it only tracks an invalidate-all bit.
 * invalidateAll, hasPendingBindings and executeBindings each pass the call on to internalComment,
 * so the parent layout and its included comment are dirty, pending and bound together. The list,
 * loading, show-earlier and container views are exposed for the caller to drive directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seasons52.team.R;

/**
 * Binds one comment's replies: the parent comment as an included item_internal_discussion_comment,
 * the show-earlier button, the reply list, its progress bar and the reply bar. It binds no
 * variables; the fragment drives every view itself.
 */
public class FragmentCommentReplyListBinding extends ViewDataBinding {
    /**
     * Describes the included layouts and where their bindings go; sized to the 8 slots of the
     * binding array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The parent comment is included in view 1, the scrolled column, and is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, new String[] {"item_internal_discussion_comment"},
            new int[] {2},
            new int[] {R.layout.item_internal_discussion_comment});
        // Slots 3 to 7 are reached by id; slots 0 and 1 are the root and the scrolled column, and
        // slot 2 the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.show_earlier_comment_view_container, 3);
        sViewsWithIds.put(R.id.show_earlier_comment_view, 4);
        sViewsWithIds.put(R.id.comment_reply_list, 5);
        sViewsWithIds.put(R.id.comment_reply_loading, 6);
        sViewsWithIds.put(R.id.item_container, 7);
    }
    // views
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView1;
    /**
     * The included comment's own binding, reached through this field so its variables can be set.
     */
    public final ItemInternalDiscussionCommentBinding internalComment;
    public final FrameLayout showEarlierCommentViewContainer;
    public final TextView showEarlierCommentView;
    public final RecyclerView commentReplyList;
    public final ProgressBar commentReplyLoading;
    public final LinearLayout itemContainer;
    // 0x1: invalidate all
    private long mDirtyFlags = -1L;

    public FragmentCommentReplyListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.internalComment = (ItemInternalDiscussionCommentBinding) bindings[2];
        // Links the included binding to this one as its container.
        setContainedBinding(this.internalComment);
        this.showEarlierCommentViewContainer = (FrameLayout) bindings[3];
        this.showEarlierCommentView = (TextView) bindings[4];
        this.commentReplyList = (RecyclerView) bindings[5];
        this.commentReplyLoading = (ProgressBar) bindings[6];
        this.itemContainer = (LinearLayout) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag there is; no variable can set another bit.
            mDirtyFlags = 0x1L;
        }
        // The included comment is invalidated too, so both rebind together.
        internalComment.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included comment counts as pending here, so asking this binding
        // covers both.
        return internalComment.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so no field change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions of its own to evaluate, so the flags are just cleared.
            mDirtyFlags = 0;
        }
        // The included comment's pending bindings run inside this pass, so both update together.
        executeBindingsOn(internalComment);
    }

    public static FragmentCommentReplyListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCommentReplyListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentCommentReplyListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_comment_reply_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentCommentReplyListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_comment_reply_list carries this tag; any other view throws.
        if (!"layout/fragment_comment_reply_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCommentReplyListBinding(bindingComponent, view);
    }
}
