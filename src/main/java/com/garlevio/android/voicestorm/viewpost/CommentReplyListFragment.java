/*
 * Shows one root comment as a header, with its replies listed below from the shared Caches.
 * Replies are loaded and changed through background jobs that each carry a request id. Failures
 * come back to onRequestError, which matches on that id and offers a retry that names the method
 * to call again. The fragment and its adapter watch Caches observables from onCreateView until
 * onDestroyView. Those callbacks rebind the header and switch the loading and "show earlier" views
 * on and off. Paging reads the before and after cursors stored in Caches for this post and parent
 * comment.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.birbit.android.jobqueue.JobManager;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentCommentReplyListBinding;
import com.garlevio.android.voicestorm.jobs.DeleteDiscussionCommentJob;
import com.garlevio.android.voicestorm.jobs.GetDiscussionCommentsJob;
import com.garlevio.android.voicestorm.jobs.GetIndividualDiscussionComment;
import com.garlevio.android.voicestorm.jobs.LikeDiscussionCommentJob;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.seasons52.team.R;

public class CommentReplyListFragment extends HelperFragment implements View.OnClickListener,
        Caches.DiscussionCommentsCursorObserver,
        Caches.DiscussionCommentsObserver,
        DsApiAdapter.EventListener,
        GenericDialogFragment.DialogCallback,
        ItemCommentViewBinder.EventHandler {

    public static final String FRAGMENT_TAG = CommentReplyListFragment.class.getSimpleName();
    /**
     * Built from FRAGMENT_TAG, so it cannot collide with other fragments' keys in a shared Bundle.
     */
    public static final String PRELOADED_KEY = FRAGMENT_TAG + "isPreloaded";

    FragmentCommentReplyListBinding binding;
    DiscussionCommentsAdapter commentsAdapter;

    String postId;
    long parentCommentId;

    /**
     * Local copy of the paging cursors; it is re-read from Caches before each page request so it
     * is never stale.
     */
    DsApiCursors cursors;

    ItemCommentViewBinder commentBinder;

    boolean preloaded;
    JobManager jobManager;

    /**
     * Fails fast when either id is missing, because onCreate reads both without checking.
     */
    public static CommentReplyListFragment newInstance(@NonNull Bundle args) {
        if (!args.containsKey("com.garlevio.android.voicestorm.PostId")
                || !args.containsKey("com.garlevio.android.voicestorm.ParentCommentId")) {
            throw new IllegalArgumentException("args must contain post id and parent comment id");
        }
        CommentReplyListFragment fragment = new CommentReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArgs();

        postId = args.getString("com.garlevio.android.voicestorm.PostId");
        parentCommentId = args.getLong("com.garlevio.android.voicestorm.ParentCommentId");
        preloaded = args.getBoolean(PRELOADED_KEY);

        jobManager = VoiceStormApp.from(getActivity()).getJobManager();
        // Cursors for this post and parent comment are taken from Caches. A beforeId above 0 means
        // earlier replies exist, and an afterId above 0 means more replies can be loaded.
        cursors = Caches.getCommentsCursors(postId, parentCommentId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_comment_reply_list, container, false);

        ViewCompat.setTransitionName(binding.internalComment.rootLayout, "transitionParentCommentView");

        commentBinder = new ItemCommentViewBinder(getContext(), binding.internalComment);
        // Binds whatever is cached now, which may be null. When the fetched comment arrives,
        // onCommentAdded, onCommentUpdated or onCommentsRefreshed rebind the header.
        DsApiDiscussionComment comment = Caches.findRootComment(postId, parentCommentId);
        if (comment == null) {
            fetchParentComment();
        }
        commentBinder.bind(comment, true);
        commentBinder.setEventHandler(this);

        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.commentReplyList.getLayoutManager();
        // Reverse layout fills the list from the bottom up.
        layoutManager.setReverseLayout(true);
        commentsAdapter = new DiscussionCommentsAdapter(getHelperActivity(), postId, parentCommentId);
        commentsAdapter.setEmptyTextRes(R.string.comment_reply_empty_list);
        commentsAdapter.setEventListener(this);
        binding.commentReplyList.setNestedScrollingEnabled(false);
        binding.commentReplyList.setHasFixedSize(false);
        binding.commentReplyList.setAdapter(commentsAdapter);
        binding.commentReplyList.setItemAnimator(ViewUtils.createItemAnimator());

        binding.showEarlierCommentView.setText(getString(R.string.comment_reply_show_earlier_comments));
        // The button starts visible only when the cursor says earlier replies exist.
        binding.showEarlierCommentViewContainer.setVisibility(cursors.beforeId > 0 ? View.VISIBLE : View.GONE);
        binding.showEarlierCommentViewContainer.setOnClickListener(this);

        // Each registration here has a matching unregister in onDestroyView. Without that pairing,
        // callbacks would reach a binding whose view has been destroyed.
        Caches.getDiscussionComments(postId).registerObserver(this);
        Caches.getDiscussionCommentsObservable(postId, parentCommentId).registerObserver(commentsAdapter);
        Caches.getCursorObservable(postId, parentCommentId).registerObserver(this);

        if (PostViewHelper.canCommentOnPostsCurrentUser()) {
            binding.itemContainer.setVisibility(View.VISIBLE);
            binding.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReplyClick(v);
                }
            });
        }
        else {
            binding.itemContainer.setVisibility(View.GONE);
            binding.itemContainer.setOnClickListener(null);
        }

        setHasOptionsMenu(true);

        // Runs after observers and the adapter are set up, so the results of the fetch have
        // somewhere to go.
        checkAndFetchComments();

        return binding.getRoot();
    }

    @Keep
    private void checkAndFetchComments() {
        // With preloaded data the cached replies are kept. Otherwise they are cleared first, so
        // the first page (no before or after cursor) replaces them instead of mixing with stale
        // entries.
        if (!preloaded) {
            Caches.clearComments(postId, parentCommentId);
            jobManager.addJobInBackground(new GetDiscussionCommentsJob(getContext(), 3213, postId, parentCommentId, null, null, null));
        }
    }

    @Keep
    public void fetchParentComment() {
        VoiceStormApp.from(getContext()).getJobManager()
                .addJobInBackground(new GetIndividualDiscussionComment(getContext(), 5365, postId, parentCommentId));
    }

    @Override
    public void onDestroyView() {
        Caches.getDiscussionComments(postId).unregisterObserver(this);
        Caches.getDiscussionCommentsObservable(postId, parentCommentId).unregisterObserver(commentsAdapter);
        Caches.getCursorObservable(postId, parentCommentId).unregisterObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items added by the host activity or other fragments, so this screen shows no
        // options menu.
        menu.clear();
    }

    @Override
    public void onLikeClick(View view) {
        // Sends the opposite of the current isLikedByUser, so the same tap likes or unlikes.
        // Nothing happens until the root comment is cached.
        DsApiDiscussionComment comment = Caches.findRootComment(postId, parentCommentId);
        if (comment != null) {
            VoiceStormApp.from(getContext()).getJobManager()
                    .addJobInBackground(new LikeDiscussionCommentJob(getContext(), 84625, postId, comment.commentId, !comment.isLikedByUser));
        }
    }

    @Override
    public void onLikesClick(View view) {
        DsApiDiscussionComment comment = Caches.findRootComment(postId, parentCommentId);
        // The likes list opens only when the comment has at least one like. It is added on top of
        // the container with a back stack entry, so back returns here.
        if (comment != null && comment.numberOfLikes >= 1) {
            getFragmentManager().beginTransaction().add(R.id.container,
                    PostDiscussionLikesFragment.newInstance(BundleBuilder.fromPairs()
                            .putString("com.garlevio.android.voicestorm.PostId", postId)
                            .putLong("com.garlevio.android.voicestorm.ParentCommentId", comment.commentId)
                            .getBundle()
                    ), PostDiscussionLikesFragment.TAG).addToBackStack(PostDiscussionLikesFragment.TAG).commit();
        }
    }

    @Override
    public void onReplyClick(View view) {
        DsApiDiscussionComment comment = Caches.findRootComment(postId, parentCommentId);
        if (comment == null) {
            return;
        }

        Activity activity = getActivity();
        // Replies go to the shown comment: its id is the parent, 0 is the current id, and its
        // creator is passed so the reply screen can show who is being answered.
        CommentActivity.launch(activity, postId, parentCommentId, 0L, comment.creatorInfo, CommentActivity.CommentType.REPLY);
    }

    @Override
    public void onEditClick(View view) {
        Activity activity = getActivity();
        // Editing targets the shown comment itself: it becomes the current comment, and the parent
        // is 0.
        final long parentCommentId = 0;
        final long currentCommentId = this.parentCommentId;
        CommentActivity.launch(
                activity,
                postId,
                parentCommentId,
                currentCommentId,
                null,
                CommentActivity.CommentType.EDIT);
    }

    @Override
    public void onDeleteClick(View view) {
        // This fragment is the dialog callback, so the user's choice comes back through
        // onDialogButtonPressed.
        GenericDialogFragment.showConfirmDialog(this, false, null,
                getContext().getResources().getString(R.string.submit_delete_comment), null, this, null);
    }

    @Override
    public void onDialogButtonPressed(Bundle args) {
        switch (args.getInt(GenericDialogFragment.buttonWhichKey)) {
            case DialogInterface.BUTTON_POSITIVE: {

                // The comment is looked up with parent 0, matching how onEditClick treats the
                // shown comment as a top-level one. Only the positive button triggers the delete
                // job.
                DsApiDiscussionComment comment = Caches.findComment(postId, 0, parentCommentId);
                VoiceStormApp.from(getContext()).getJobManager().addJobInBackground(new DeleteDiscussionCommentJob(getContext(), 4855, comment));
                break;
            }
            default:
                // ignore
        }
    }

    @Override
    public void onOpenReplyClick(View view) {
        // already in the reply view
    }


    @Override
    public void onAfterReset() {
        // Both reset and load end by hiding the bottom loading indicator that onLastItemReached
        // shows.
        binding.commentReplyLoading.setVisibility(View.GONE);
    }

    @Override
    public void onBeforeReset() {
        // A reset hides the "show earlier" button and shows the header's share row. A load does
        // the reverse, in onBeforeLoaded.
        binding.internalComment.shareLayout.setVisibility(View.VISIBLE);
        binding.showEarlierCommentViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBeforeLoaded() {
        binding.showEarlierCommentViewContainer.setVisibility(View.VISIBLE);
        binding.internalComment.shareLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAfterLoaded() {
        binding.commentReplyLoading.setVisibility(View.GONE);
    }

    @Override
    public void onCommentsRefreshed() {
        // Rebinds from the cache after any refresh, which covers the case where the header was
        // bound to null before fetchParentComment returned.
        commentBinder.bind(Caches.findRootComment(postId, parentCommentId), true);
    }

    @Override
    public void onDataLoadFinished() {

    }

    @Override
    public void onCommentUpdated(final int commentOrder, DsApiDiscussionComment comment) {
        // Only changes to the shown root comment affect the header; updates to replies are left to
        // the adapter.
        if (comment != null && comment.commentId == parentCommentId) {
            commentBinder.bind(comment, true);
        }
    }

    @Override
    public void onCommentAdded(int commentOrder, DsApiDiscussionComment comment) {
        if (comment != null && comment.commentId == parentCommentId) {
            commentBinder.bind(comment, true);
        }
    }

    @Override
    public void onRequestError(DsApiResponse response, int requestId) {
        // Request ids match those given to the jobs: 3213 first load, 6513 earlier page, 4855
        // delete, 84625 like, 5316 later page, 5365 parent comment. Retryable errors name the
        // method that re-sends the request. An unknown id is ignored.
        switch (requestId) {
            case 3213:
                sendRequest(true, getString(R.string.get_discussion_comments_error), createCallbackFor("checkAndFetchComments"), response.error);
                break;
            case 6513:
                sendRequest(true, getString(R.string.get_discussion_comments_error), createCallbackFor("fetchEarlierComments"), response.error);
                break;
            case 4855:
                sendRequest(true, getString(R.string.delete_discussion_comment_error), null, response.error);
                break;
            case 84625:
                // If the default handling does not deal with the error, it is shown as a toast.
                if (!sendDefaultRequest(response.error)) {
                    ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getContext(), null, new DsApiError[]{response.error}));
                }
                break;
            case 5316:
                // Shown without a blocking prompt (first argument false). It falls back to a toast
                // when sendRequest returns false.
                if (!sendRequest(false, null, createCallbackFor("onLastItemReached"), response.error)) {
                    ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getContext(), null, new DsApiError[]{response.error}));
                }
                break;

            case 5365:
                sendRequest(true, null, createCallbackFor("fetchParentComment"), response.error);
                break;
            default:
                break;
        }
    }

    @Keep
    @Override
    public void onLastItemReached() {
        cursors = Caches.getCommentsCursors(postId, parentCommentId);
        // For example, afterId 42 requests replies after 42, passed in the job's after-cursor
        // slot. An afterId of 0 means no more pages, so no request is made and the spinner stays
        // hidden.
        if (cursors.afterId > 0) {
            binding.commentReplyLoading.setVisibility(View.VISIBLE);
            jobManager.addJobInBackground(new GetDiscussionCommentsJob(getContext(), 5316, postId, parentCommentId, null, cursors.afterId, null));
        }
    }

    @Override
    public void onClick(View view) {
        // "show earlier comments" button
        if (view.getId() == binding.showEarlierCommentViewContainer.getId()) {
            fetchEarlierComments();
        }
    }

    @Keep
    private void fetchEarlierComments() {
        cursors = Caches.getCommentsCursors(postId, parentCommentId);
        // The beforeId goes in the before-cursor slot, so this loads the page of replies older
        // than those shown.
        jobManager.addJobInBackground(new GetDiscussionCommentsJob(getContext(), 6513, postId, parentCommentId, cursors.beforeId, null, null));
    }
}
