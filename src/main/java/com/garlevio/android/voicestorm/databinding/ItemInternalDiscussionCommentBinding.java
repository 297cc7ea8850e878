/*
 * Binds a discussion comment row's views and routes four of its click targets to an
 * ItemCommentViewBinder.EventHandler. The constructor locates seventeen view slots, exposes them
 * as fields and schedules a first bind. setEventHandler stores the handler, marks bit 1 and
 * requests a rebind. executeBindings then fetches or creates one cached listener per target,
 * points each at the handler and attaches it, or attaches null to every target when no handler is
 * set. The listeners are reused across passes, so only the handler reference they hold changes.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.viewpost.ItemCommentViewBinder;
import com.seasons52.team.R;

/**
 * Dirty bit 1 means the event handler changed and bit 2 means a full rebind. Every view update is
 * gated on mask 3, so either bit triggers the same work.
 */
public class ItemInternalDiscussionCommentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to binding slots 5 to 16 for views found by id rather than by binding tag;
     * slots 0 to 4 hold the tagged views this class writes to.
     */
    private static final SparseIntArray viewIndexes;
    public final TextView alternativeText;
    public final View bottomDivider;
    public final LinearLayout rootLayout;
    public final LinearLayout dateActions;
    public final ImageView commenterImage;
    public final TextView commenterNameText;
    public final TextView commentDate;
    public final TextView dotLike;
    public final TextView dotReply;
    public final TextView replyButton;
    public final LinearLayout likeContainer;
    public final TextView likeCountText;
    public final ImageButton likeImage;
    public final TextView voteText;
    public final LinearLayout shareLayout;
    public final TextView showRepliesText;
    public final TextView commentText;
    /**
     * Handler last passed to setEventHandler; executeBindings reads it once per pass.
     */
    private ItemCommentViewBinder.EventHandler eventHandler;
    /**
     * Listener objects are created lazily on the first pass with a non-null handler and then
     * reused; each forwards clicks to one EventHandler method.
     */
    private OnClickListenerImpl itemClickListener;
    private OnClickListenerImpl1 replyClickListener;
    private OnClickListenerImpl2 voteClickListener;
    private OnClickListenerImpl3 shareClickListener;
    /**
     * Pending-change bits, guarded by synchronized(this); -1 in the constructor until
     * invalidateAll narrows it to 2.
     */
    private long dirtyFlags;

    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.item_comment_commenter_image, 5);
        viewIndexes.put(R.id.internal_discussion_user_comment_date_actions, 6);
        viewIndexes.put(R.id.item_comment_commenter_name_text, 7);
        viewIndexes.put(R.id.item_comment_text, 8);
        viewIndexes.put(R.id.item_comment_date, 9);
        viewIndexes.put(R.id.item_comment_dot_like, 10);
        viewIndexes.put(R.id.item_comment_dot_reply, 11);
        viewIndexes.put(R.id.item_comment_like_image, 12);
        viewIndexes.put(R.id.item_comment_like_count_text, 13);
        viewIndexes.put(R.id.alternative_text, 14);
        viewIndexes.put(R.id.item_comment_show_replies_text, 15);
        viewIndexes.put(R.id.bottom_divider, 16);
    }

    public ItemInternalDiscussionCommentBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are tracked, which is why onFieldChange always reports
        // no change.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;

        // Fills 17 slots: tagged views land at 0 to 4 and id-matched views at the indexes from
        // viewIndexes.
        Object[] bindings = mapBindings(bindingComponent, root, 17, includedLayouts, viewIndexes);
        this.alternativeText = (TextView) bindings[14];
        this.bottomDivider = (View) bindings[16];
        this.rootLayout = (LinearLayout) bindings[0];
        // The tags on the bound views were only markers used by mapBindings to find them, so they
        // are cleared once the views are located.
        this.rootLayout.setTag(null);
        this.dateActions = (LinearLayout) bindings[6];
        this.commenterImage = (ImageView) bindings[5];
        this.commenterNameText = (TextView) bindings[7];
        this.commentDate = (TextView) bindings[9];
        this.dotLike = (TextView) bindings[10];
        this.dotReply = (TextView) bindings[11];
        this.replyButton = (TextView) bindings[1];
        this.replyButton.setTag(null);
        this.likeContainer = (LinearLayout) bindings[3];
        this.likeContainer.setTag(null);
        this.likeCountText = (TextView) bindings[13];
        this.likeImage = (ImageButton) bindings[12];
        this.voteText = (TextView) bindings[2];
        this.voteText.setTag(null);
        this.shareLayout = (LinearLayout) bindings[4];
        this.shareLayout.setTag(null);
        this.showRepliesText = (TextView) bindings[15];
        this.commentText = (TextView) bindings[8];
        setRootTag(root);
        // Schedules the first bind so the listeners are settled before any setter runs; with no
        // handler yet, this pass attaches null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing resets the mask to the full-rebind bit alone, which is
            // enough because every update checks mask 3.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or invalidateAll until executeBindings clears the mask.
            return this.dirtyFlags != 0;
        }
    }

    /**
     * The handler is not applied here; it is read on the next executeBindings pass, so calling
     * this before or after the view is attached both work.
     */
    public void setEventHandler(ItemCommentViewBinder.EventHandler EventHandler) {
        this.eventHandler = EventHandler;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public ItemCommentViewBinder.EventHandler getEventHandler() {
        return this.eventHandler;
    }

    /**
     * Rejects every id, so generic variable setting does nothing here and the handler must come
     * through setEventHandler.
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
        long dirtyFlags = 0;

        // Snapshotting and clearing the bits under the lock means a setter running during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ItemCommentViewBinder.EventHandler EventHandler = this.eventHandler;
        OnClickListenerImpl2 VoteClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 ReplyClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl ItemClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 ShareClickListenerAndroidViewViewOnClickListener = null;
        // Listeners are only prepared when a handler exists; with a null handler all four locals
        // stay null.
        if ((dirtyFlags & 3) != 0 && EventHandler != null) {
            ItemClickListenerAndroidViewViewOnClickListener = this.itemClickListener;
            if (ItemClickListenerAndroidViewViewOnClickListener == null) {
                ItemClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl();
                this.itemClickListener = ItemClickListenerAndroidViewViewOnClickListener;
            }
            // For a non-null handler setEventHandler returns the listener itself, so the local
            // keeps pointing at the cached object.
            ItemClickListenerAndroidViewViewOnClickListener = ItemClickListenerAndroidViewViewOnClickListener.setEventHandler(EventHandler);
            ReplyClickListenerAndroidViewViewOnClickListener = this.replyClickListener;
            if (ReplyClickListenerAndroidViewViewOnClickListener == null) {
                ReplyClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                this.replyClickListener = ReplyClickListenerAndroidViewViewOnClickListener;
            }
            ReplyClickListenerAndroidViewViewOnClickListener = ReplyClickListenerAndroidViewViewOnClickListener.setEventHandler(EventHandler);
            VoteClickListenerAndroidViewViewOnClickListener = this.voteClickListener;
            if (VoteClickListenerAndroidViewViewOnClickListener == null) {
                VoteClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                this.voteClickListener = VoteClickListenerAndroidViewViewOnClickListener;
            }
            VoteClickListenerAndroidViewViewOnClickListener = VoteClickListenerAndroidViewViewOnClickListener.setEventHandler(EventHandler);
            ShareClickListenerAndroidViewViewOnClickListener = this.shareClickListener;
            if (ShareClickListenerAndroidViewViewOnClickListener == null) {
                ShareClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                this.shareClickListener = ShareClickListenerAndroidViewViewOnClickListener;
            }
            ShareClickListenerAndroidViewViewOnClickListener = ShareClickListenerAndroidViewViewOnClickListener.setEventHandler(EventHandler);
        }
        // Runs whether or not a handler exists, so clearing the handler detaches all four
        // listeners by passing null. Mapping as written: replyButton calls onLikeClick,
        // likeContainer onLikesClick, voteText onReplyClick and shareLayout onOpenReplyClick.
        if ((dirtyFlags & 3) != 0) {
            this.replyButton.setOnClickListener(VoteClickListenerAndroidViewViewOnClickListener);
            this.likeContainer.setOnClickListener(ShareClickListenerAndroidViewViewOnClickListener);
            this.voteText.setOnClickListener(ReplyClickListenerAndroidViewViewOnClickListener);
            this.shareLayout.setOnClickListener(ItemClickListenerAndroidViewViewOnClickListener);
        }
    }

    /**
     * Accepts only a root whose tag is this layout's tag string; any other view, including one
     * with a null tag, raises a RuntimeException.
     */
    public static ItemInternalDiscussionCommentBinding bind(View View, DataBindingComponent bindingComponent) {
        if (!"layout/item_internal_discussion_comment_0".equals(View.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + View.getTag());
        }
        return new ItemInternalDiscussionCommentBinding(bindingComponent, View);
    }

    /**
     * Each listener class holds one handler reference and forwards onClick to one handler method;
     * this one calls onLikeClick and is attached to replyButton.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private ItemCommentViewBinder.EventHandler value;

        public OnClickListenerImpl2 setEventHandler(ItemCommentViewBinder.EventHandler value) {
            this.value = value;
            // Returning null for a null handler lets the caller attach no listener instead of one
            // that would call through a null reference.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // executeBindings attaches this object only after setEventHandler received a non-null
            // handler, so value is set whenever a click can arrive.
            this.value.onLikeClick(arg0);
        }
    }

    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private ItemCommentViewBinder.EventHandler value;

        public OnClickListenerImpl3 setEventHandler(ItemCommentViewBinder.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards to onLikesClick; attached to likeContainer.
            this.value.onLikesClick(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ItemCommentViewBinder.EventHandler value;

        public OnClickListenerImpl1 setEventHandler(ItemCommentViewBinder.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards to onReplyClick; attached to voteText.
            this.value.onReplyClick(arg0);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ItemCommentViewBinder.EventHandler value;

        public OnClickListenerImpl setEventHandler(ItemCommentViewBinder.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards to onOpenReplyClick; attached to shareLayout.
            this.value.onOpenReplyClick(arg0);
        }
    }
}
