/*
 * Shows one post's detail card. It reads the post id from the fragment arguments and binds the
 * post from the post cache, or loads it through PostTaskFragment and binds it in onLoadPost.
 * Binding inflates a social or standard post layout into a ViewStub. For published posts it then
 * wires sharing, likes, documents and inline or fullscreen video, plus, when internal discussions
 * are enabled, a reversed comments list fed by cache observables and background jobs. Observers
 * registered while binding are unregistered in onDestroyView. Numeric job ids link each background
 * request to its error message and retry in onRequestError.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DefaultVideoPlayerEventListener;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.SharePostFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.jobs.GetDiscussionCommentsJob;
import com.garlevio.android.voicestorm.jobs.LikePostJob;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.seasons52.team.R;

import java.util.List;

import org.parceler.Parcels;

/**
 * Shows the post card together with its discussion. It also handles callbacks from the post view,
 * the documents view, the discussion header and the comment caches.
 */
public class ViewPostDetailFragment extends HelperFragment implements
        FragmentManager.OnBackStackChangedListener, View.OnClickListener, Caches.DiscussionCommentsCursorObserver,
        Caches.DiscussionCommentsObserver, Caches.PostObserver, DiscussionHeaderView.DiscussionEvents,
        DocumentsView.EventListener, PostView.ShareCallback, PostView.ViewCallback {

    /**
     * Built from the simple class name, so it reads "ViewPostDetailFragment.FRAGMENT_TAG".
     */
    public static final String FRAGMENT_TAG = ViewPostDetailFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Key for every cache lookup, job and extra in this fragment; set once in onCreate from the
     * arguments.
     */
    private String postId;

    /**
     * Set only by setPendingShare when the user has the share privilege. updatePostView consumes
     * it and clears it before opening the share page, so the page opens at most once per request.
     */
    private boolean sharePending = false;
    /**
     * May be null; it is passed as it is to onShare when the pending share fires.
     */
    private DsApiEnums.ProviderReactionTypeEnum pendingReactionType;
    /**
     * Restored from saved state in onCreateView. When true, updatePostView resumes a native video
     * after binding.
     */
    private boolean continuePlayingVideo = false;

    private TextView messageText;
    private ProgressBar progressBar;
    private PostView postView;
    private android.support.v7.widget.RecyclerView commentsList;
    /**
     * Inflated at most once: either in onCreateView for a cached post or in onLoadPost after a
     * load, because a ViewStub cannot be inflated twice.
     */
    ViewStub placeholderStub;
    /**
     * Shown by onBeforeLoaded and hidden by onBeforeReset. Clicking it loads older comments.
     */
    View showMoreCommentContainer;
    /**
     * Hidden in bindPostView. It is shown only when discussions are enabled and the current user
     * may comment.
     */
    private View newCommentBar;

    /**
     * Records a share to open once the post is bound. Requests from users without canSharePosts
     * are dropped silently, so nothing opens later.
     */
    public void setPendingShare(DsApiEnums.ProviderReactionTypeEnum reactionType) {
        // make sure user can share
        if (DsApiHelper.getInstance(getContext()).getCurrentUser().getPrivileges().canSharePosts) {
            this.sharePending = true;
            this.pendingReactionType = reactionType;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ViewPostDetailFragment", "onCreate: savedInstanceState: " + savedInstanceState);

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArgs is used because onCreateView and later steps read postId before any binding
        // takes place.
        Bundle args = getArgs();
        this.postId = args.getString("com.garlevio.android.voicestorm.PostId");

        ActivityHelper.handleIntentExtras(args);

        // read the pending share from the arguments only on first creation
        if (savedInstanceState == null) {
            DsApiEnums.ProviderReactionTypeEnum reactionType = getEnumExtra(DsApiEnums.ProviderReactionTypeEnum.class,
                    args, "com.garlevio.android.voicestorm.ReactionType");
            // The reaction type acts as the default: with no PostShare extra, a non-null reaction
            // type alone requests a share. An explicit false turns it off even when a reaction
            // type is given.
            boolean pendingShare = args.getBoolean("com.garlevio.android.voicestorm.PostShare", reactionType != null);
            if (pendingShare) {
                setPendingShare(reactionType);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_view, menu);
        // Tint is applied after inflating so that the newly added items are tinted too.
        getHelperActivity().applyMenuTint();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            // Hides the post action while a share page is on screen, or when canShowPostMenu
            // rejects the cached post. That post may still be null before loading; updatePostView
            // invalidates the menu so this check runs again after binding.
            if (PostTaskFragment.isSharePostShowing(getFragmentManager())
                    || !PostTaskFragment.canShowPostMenu(getActivity(), Caches.getPost(postId))) {
                MenuItem post = menu.findItem(R.id.menu_post);
                if (post != null) {
                    post.setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_post:
                DsApiPost post = Caches.getPost(postId);
                // Only published posts can be shared. In every other case the item still counts as
                // handled, but nothing happens.
                if (post != null && post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Published) {
                    PostTaskFragment.obtain(getFragmentManager()).sharePost(post);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ViewPostDetailFragment", "onCreateView: inflater: " + inflater + ", container: " + container
                + ", savedInstanceState: " + savedInstanceState);

        // Restored before binding, because bindPost reaches updatePostView, which reads
        // continuePlayingVideo at once for a cached post.
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_NATIVE_VIDEO_PLAYING)) {
            continuePlayingVideo = savedInstanceState.getBoolean(BUNDLE_NATIVE_VIDEO_PLAYING);
            Log.d("ViewPostDetailFragment", "onCreateView: continuePlayingVideo: " + continuePlayingVideo);
        }

        View view = inflater.inflate(R.layout.fragment_view_post_detail, container, false);
        bindViews(view);
        // A cached post is bound synchronously. Otherwise fetchPost shows a loading state, and the
        // stub is inflated later in onLoadPost.
        DsApiPost post = Caches.getPost(postId);
        if (post != null) {
            // postView is still null at this point, so only the spinner and the message are hidden
            // here.
            setStatus(null, false);
            // The layout must be chosen before inflate. bindPostView must run afterwards, because
            // post_view and the comment views exist only in the inflated layout.
            placeholderStub.setLayoutResource(
                    PostViewHelper.isSocialPost(post)
                            ? R.layout.view_post_detail_social
                            : R.layout.view_post_detail);
            placeholderStub.inflate();
            bindPostView(view);
            bindPost(post);
        } else {
            fetchPost();
        }

        // An optional Title argument replaces the activity title.
        if (getArguments().containsKey("com.garlevio.android.voicestorm.Title")) {
            getHelperActivity().setTitle(getArguments().getString("com.garlevio.android.voicestorm.Title"));
        }

        return view;
    }

    private static final String BUNDLE_NATIVE_VIDEO_PLAYING = "BUNDLE_NATIVE_VIDEO_PLAYING";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only native videos record their playing state, and the key is written only in that case,
        // which is why onCreateView checks containsKey.
        if (postView != null && postView.isNativeVideo()) {
            boolean isPlaying = postView.video.isPlaying();
            Log.d("ViewPostDetailFragment", "onSaveInstanceState: isPlaying: " + isPlaying);
            outState.putBoolean(BUNDLE_NATIVE_VIDEO_PLAYING, isPlaying);
        }
    }

    @Keep
    private void fetchPost() {
        setStatus(getString(R.string.view_post_detail_loading_post));
        PostTaskFragment.obtain(getFragmentManager()).loadPost(postId, createCallbackFor("onLoadPost"));
    }

    @Override
    protected void onMenuHidden() {
        super.onMenuHidden();

        // The discussion-viewed event always reports Organic as the reason, whatever Reason
        // argument the fragment was given.
        PostTaskFragment.obtain(getFragmentManager()).sendEventDiscussionViewed(postId,
                DsApiEnums.UserActivityReasonEnum.Organic.toString(), null);
    }

    @Override
    public void onDestroyView() {
        Log.d("ViewPostDetailFragment", "onDestroyView: ");

        // Guarded because the post observer is registered only in bindPostView, which never runs
        // if the post failed to load.
        if (Caches.getPostObservable(postId).hasObserver(this)) {
            Caches.getPostObservable(postId).unregisterObserver(this);
        }
        // An adapter exists only when updatePostView enabled discussions, so its presence shows
        // that the adapter, this fragment and the cursor observer were all registered.
        if (this.commentsList != null && this.commentsList.getAdapter() != null) {
            Caches.DiscussionCommentsObservable observable = Caches.getDiscussionComments(postId);
            observable.unregisterObserver((DiscussionCommentsAdapter) commentsList.getAdapter());
            observable.unregisterObserver(this);
            Caches.getDiscussionCommentsCursor(postId).unregisterObserver(this);
        }
        // Controls are hidden so the player overlay does not outlive the view.
        if (postView != null && postView.video != null) {
            postView.video.hideControls();
        }
        getFragmentManager().removeOnBackStackChangedListener(this);

        super.onDestroyView();
    }

    @Keep
    private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> errors) {
        if (DsApiUtilities.isSuccessful(response)) {
            Caches.putPosts(response.result.posts);
            setStatus(null, false);
            DsApiPost post = Caches.getPost(postId);
            placeholderStub.setLayoutResource(
                    PostViewHelper.isSocialPost(post)
                            ? R.layout.view_post_detail_social
                            : R.layout.view_post_detail);
            placeholderStub.inflate();

            bindPostView(getView());
            bindPost(post);
        } else {
            if (!sendRequest(true, getString(R.string.post_load_error_default), createCallbackFor("fetchPost"), response.error)) {
                setStatus(ErrorUtils.getErrorMessage(getContext(), R.string.post_load_error_default, response.error), true, false);
            }
        }
    }

    protected void bindViews(View root) {
        ViewGroup cardView = (ViewGroup) root.findViewById(R.id.post_card);
        // The elevation is 2dp converted to pixels: at a density of 3.0 the card gets 6px.
        ViewCompat.setElevation(cardView, 2 * getResources().getDisplayMetrics().density);

        placeholderStub = (ViewStub) root.findViewById(R.id.post_view_place_holder);

        messageText = (TextView) cardView.findViewById(R.id.message_text);
        progressBar = (ProgressBar) cardView.findViewById(R.id.progress_bar);
    }

    /**
     * Must run after the stub is inflated. It wires the post view callbacks and the video event
     * listener, sets up the reversed comments list and registers for post cache updates.
     */
    protected void bindPostView(View root) {
        postView = (PostView) root.findViewById(R.id.post_view);
        newCommentBar = root.findViewById(R.id.new_comment_bar);
        newCommentBar.setVisibility(View.GONE);

        ((TextView) newCommentBar.findViewById(R.id.new_comment_edit_text))
                .setText(getString(R.string.comment_bar_new_comment_hint));
        newCommentBar.setOnClickListener(this);
        postView.setShareCallback(this);
        postView.setViewCallback(this);
        postView.setDiscussionCallback(this);
        postView.setDocumentEventListener(this);
        postView.setVideoEnabled(true);

        DsApiEnums.UserActivityReasonEnum originalReason =
                getEnumExtra(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason");
        // An ActivityId of 0, which is also the default when the argument is missing, is passed as
        // null. A value of 42 is passed as "42".
        Long activityId = getArgs().getLong("com.garlevio.android.voicestorm.ActivityId", 0);

        postView.setVideoPlayerEventListener(
                new DefaultVideoPlayerEventListener(getHelperActivity(), postId,
                        originalReason,
                        (activityId > 0) ? String.valueOf(activityId) : null)
        );

        commentsList = (android.support.v7.widget.RecyclerView) root.findViewById(R.id.post_internal_discussion_comments);
        commentsList.setNestedScrollingEnabled(true);
        commentsList.setHasFixedSize(false);
        android.support.v7.widget.LinearLayoutManager llm = (android.support.v7.widget.LinearLayoutManager) commentsList.getLayoutManager();
        // Reverse layout places the first adapter item at the bottom of the list.
        llm.setReverseLayout(true);

        TextView showMore = (TextView) root.findViewById(R.id.show_more_comment_view);
        showMore.setText(getString(R.string.view_post_detail_show_more_comments));
        showMoreCommentContainer = root.findViewById(R.id.show_more_comment_view_container);
        showMoreCommentContainer.setOnClickListener(this);

        // Registered last, once every view this fragment updates has been bound. onDestroyView
        // removes it.
        Caches.getPostObservable(postId).registerObserver(this);
    }

    /**
     * The flags choose one of three states. With first flag false (setStatus(null, false)), the
     * post view is shown and spinner and message are hidden. With (msg, true, false), only the
     * message is shown. With no flags or a single true (setStatus(msg)), the spinner and the
     * message are shown.
     */
    protected void setStatus(String message, boolean... status) {
        if (status.length > 0 && !status[0]) {
            progressBar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            if (postView != null) {
                postView.setVisibility(View.VISIBLE);
            }
        } else if (status.length > 1 && !status[1]) {
            progressBar.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
            if (postView != null) {
                postView.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
            if (postView != null) {
                postView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Excluded and Pending posts show an error message instead of the post view. Any approval
     * state other than these three leaves the card unchanged.
     */
    protected void bindPost(DsApiPost post) {
        switch (post.getApprovalState()) {
            case Excluded:
                setStatus(getString(R.string.view_post_detail_error_post_excluded), true, false);
                break;
            case Pending:
                setStatus(getString(R.string.view_post_detail_error_post_pending), true, false);
                break;
            case Published:
                updatePostView(post);
                break;
        }
    }

    protected void updatePostView(@NonNull DsApiPost post) {
        Log.d("ViewPostDetailFragment", "updatePostView: post: " + post);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // bind returns the image size chosen for the screen width, and Picasso loads it into
        // whichever of the image, web view or video holders applies.
        DsApiImageInfo sizedImageInfo = postView.bind(post, screenWidth);
        PicassoHelper.getInstance(getContext().getApplicationContext())
                .loadImage(postView.image, postView.webView, postView.video, sizedImageInfo);

        // The media bar is hidden only for a native video with no text content. For example, a
        // native video with empty content gives false.
        boolean showMediaBar = (!TextUtils.isEmpty(post.content) || !postView.isNativeVideo());
        postView.setViewNowState(post.isViewedByUser, showMediaBar);

        if (PostViewHelper.isFullyShareableByCurrentUser(post)) {
            // Added only for shareable posts and removed in onDestroyView. onBackStackChanged relies
            // on postView being bound by then.
            getFragmentManager().addOnBackStackChangedListener(this);
            // The share button is not animated when a share page is about to open just below.
            if (!sharePending) {
                postView.animateShareButton(true);
            }
        }

        // open the pending share page
        if (sharePending && (this.pendingReactionType != null || PostViewHelper.isFullyShareableByCurrentUser(post))) {
            sharePending = false;
            onShare(pendingReactionType);
        }

        // A new adapter is registered on the comments cache together with this fragment and the
        // cursor observer. onDestroyView undoes all three registrations.
        if (PostViewHelper.isInternalDiscussionsEnabled(post)) {
            updateStatistics(post);

            DiscussionCommentsAdapter adapter = new DiscussionCommentsAdapter(getHelperActivity(), postId);
            Caches.DiscussionCommentsObservable observable = Caches.getDiscussionComments(postId);
            observable.registerObserver(adapter);
            observable.registerObserver(this);
            Caches.getDiscussionCommentsCursor(postId).registerObserver(this);

            commentsList.setAdapter(adapter);
            commentsList.setItemAnimator(ViewUtils.createItemAnimator());

            newCommentBar.setVisibility(PostViewHelper.canCommentOnPostsCurrentUser() ? View.VISIBLE : View.GONE);

            // reset the cursor and fetch the latest comments
            Caches.setDiscussionCommentsCursor(postId, 0L);
            // The job is queued with null cursors and job id 8001, which onRequestError retries
            // through fetchDiscussionComments.
            fetchDiscussionComments();
        } else {
            newCommentBar.setVisibility(View.GONE);
            commentsList.setVisibility(View.GONE);
        }

        // Makes onPrepareOptionsMenu run again now that the post is cached.
        getActivity().invalidateOptionsMenu();

        // Resumes a video that was playing before the state was saved. A wide video on a landscape
        // screen goes fullscreen; any other video plays inline.
        if (postView.isNativeVideo() && continuePlayingVideo) {
            if (isWideVideo()) {
                openFullscreenVideo();
            } else {
                playVideo();
            }
        }
    }

    /**
     * Each count picks its plural form through the int cast and is formatted with its full value.
     * For example, a likeCount of 1 selects the singular string. The header setters chain, so both
     * texts are set in one expression.
     */
    private void updateStatistics(@NonNull DsApiPost post) {
        postView.getDiscussionHeaderView()
                .setLikeCountText(
                        getResources().getQuantityString(
                                R.plurals.internal_discussions_likes_count,
                                (int) post.statistics.likeCount,
                                post.statistics.likeCount))
                .setCommentCountText(
                        getResources().getQuantityString(
                                R.plurals.internal_discussions_comments_count,
                                (int) post.statistics.commentCount,
                                post.statistics.commentCount));
    }

    @Override
    public void onBackStackChanged() {
        // The share button animates back in once no share page is on the back stack.
        postView.animateShareButton(!PostTaskFragment.isSharePostShowing(getFragmentManager()));
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener again here covers the case where onDestroyView already removed it;
        // the removal is repeated harmlessly.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onShare(final DsApiEnums.ProviderReactionTypeEnum reactionType) {
        SharePostFragment sharePostFragment = new SharePostFragment();
        BundleBuilder b = BundleBuilder.fromPairs(new String[0]);
        b.putString("com.garlevio.android.voicestorm.PostId", postId);
        b.putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType);
        b.putEnum("com.garlevio.android.voicestorm.Reason", getEnumExtra(DsApiEnums.UserActivityReasonEnum.class,
                getArgs(), "com.garlevio.android.voicestorm.Reason"));
        b.putLong("com.garlevio.android.voicestorm.ActivityId",
                getArguments().getLong("com.garlevio.android.voicestorm.ActivityId"));
        sharePostFragment.setArguments(b.getBundle());
        getFragmentManager().beginTransaction()
                .add(R.id.container, sharePostFragment, SharePostFragment.FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPostClick() {
        openFullPost();
    }

    @Override
    public void onViewNowClick() {
        openFullPost();
    }

    /**
     * Native videos play fullscreen when both the screen and the video are wider than tall, and
     * inline otherwise. Other media open the full post.
     */
    @Override
    public void onMediaClick() {
        Log.d("ViewPostDetailFragment", "onClickMedia: ");

        if (postView.isNativeVideo()) {
            if (isWideVideo()) {
                openFullscreenVideo();
            } else {
                playVideo();
            }
        } else {
            openFullPost();
        }
    }

    /**
     * The media is wrapped with Parcels for the extra, and the result arrives in onActivityResult
     * under REQUEST_FULLSCREEN_VIDEO. VerifyCode is forwarded only when it is present.
     */
    private void openFullscreenVideo() {
        Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);
        intent.putExtra("com.garlevio.android.voicestorm.PostVideoUrl", Parcels.wrap(postView.media));
        intent.putExtra("com.garlevio.android.voicestorm.PostId", postId);
        intent.putExtra("com.garlevio.android.voicestorm.Reason", getEnumExtra(DsApiEnums.UserActivityReasonEnum.class,
                getArguments(), "com.garlevio.android.voicestorm.Reason"));
        intent.putExtra("com.garlevio.android.voicestorm.ActivityId",
                getArguments().getLong("com.garlevio.android.voicestorm.ActivityId"));
        if (getArguments().containsKey("com.garlevio.android.voicestorm.VerifyCode")) {
            intent.putExtra("com.garlevio.android.voicestorm.VerifyCode",
                    getArguments().getString("com.garlevio.android.voicestorm.VerifyCode"));
        }
        startActivityForResult(intent, REQUEST_FULLSCREEN_VIDEO);
    }

    private void playVideo() {
        Log.d("ViewPostDetailFragment", "startVideo: ");

        // Does nothing unless a media URL is set, so a video with no URL stays idle.
        if (postView != null && postView.media != null
                && !TextUtils.isEmpty(postView.media.url)) {
            postView.video.setDataSource(VsMediaSource.fromUrl(postView.media.url));
            postView.video.showControls();
        }
    }

    /**
     * Both ratios must be above 1. A 1920x1080 screen gives 1.78 and a 1280x720 video gives 1.78,
     * so the result is true. A portrait 1080x1920 screen gives 0.56, so the result is false and
     * the video plays inline.
     */
    private boolean isWideVideo() {
        DisplayMetrics metrics = Utilities.getScreenMetrics(getContext());
        float screenAspectRatio = (float) metrics.widthPixels / (float) metrics.heightPixels;
        float videoAspectRatio = (float) postView.media.width / (float) postView.media.height;
        return (1f < screenAspectRatio && 1f < videoAspectRatio);
    }

    private static final int REQUEST_FULLSCREEN_VIDEO = 7319;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ViewPostDetailFragment", "onActivityResult: requestCode: " + requestCode + ", resultCode: "
                + resultCode + ", data: " + data);

        switch (requestCode) {
            case REQUEST_FULLSCREEN_VIDEO:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        Log.d("ViewPostDetailFragment", "onActivityResult: REQUEST_FULLSCREEN_VIDEO: Activity.RESULT_CANCELED");
                        break;
                    // Code 1 is only logged. Code 2, which the log names an orientation change,
                    // makes the inline video visible and plays it.
                    case 1:
                        Log.d("ViewPostDetailFragment", "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_VIDEO_ENDED");
                        break;
                    case 2:
                        Log.d("ViewPostDetailFragment", "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_ORIENTATION_CHANGE");
                        postView.video.setVisibility(View.VISIBLE);
                        playVideo();
                        break;
                    default:
                        Log.d("ViewPostDetailFragment", "onActivityResult: REQUEST_FULLSCREEN_VIDEO: default: " + resultCode);
                        break;
                }
                break;
            default:
                Log.d("ViewPostDetailFragment", "onActivityResult: " + requestCode);
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the full post activity, carrying the original Reason and ActivityId, and VerifyCode
     * only when it was given.
     */
    public void openFullPost() {
        BundleBuilder b = BundleBuilder.fromPairs(new String[0]);
        b.putString("com.garlevio.android.voicestorm.PostId", postId);
        b.putEnum("com.garlevio.android.voicestorm.Reason", getEnumExtra(DsApiEnums.UserActivityReasonEnum.class,
                getArguments(), "com.garlevio.android.voicestorm.Reason"));
        b.putLong("com.garlevio.android.voicestorm.ActivityId",
                getArguments().getLong("com.garlevio.android.voicestorm.ActivityId"));
        if (getArguments().containsKey("com.garlevio.android.voicestorm.VerifyCode")) {
            b.putString("com.garlevio.android.voicestorm.VerifyCode",
                    getArguments().getString("com.garlevio.android.voicestorm.VerifyCode"));
        }

        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostFull, b.getBundle());
    }

    @Override
    public void onLikeClicked() {
        DsApiPost post = Caches.getPost(postId);
        if (post != null) {
            // Requests the opposite of the cached like state. Job id 4854 maps failures to
            // like_post_error in onRequestError, with no retry.
            VoiceStormApp.from(getActivity()).getJobManager()
                    .addJobInBackground(new LikePostJob(getContext(), 4854, postId, !post.isLikedByUser));
        }
    }

    @Override
    public void onLikeCountClicked() {
        DsApiPost post = Caches.getPost(postId);
        // The likes list opens only when the post has at least one like. It is pushed under its
        // TAG so Back closes it.
        if (post != null && post.statistics.likeCount >= 1) {
            FragmentManager fragmentManager = getFragmentManager();
            BundleBuilder b = BundleBuilder.fromPairs(new String[0]);
            b.putString("com.garlevio.android.voicestorm.PostId", postId);
            fragmentManager.beginTransaction()
                    .add(R.id.container,
                            PostDiscussionLikesFragment.newInstance(b.getBundle()),
                            PostDiscussionLikesFragment.TAG)
                    .addToBackStack(PostDiscussionLikesFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onCommentClicked() {
        // do nothing
    }

    @Override
    public void onAfterReset() {
        // do nothing
    }

    @Override
    public void onBeforeReset() {
        // The show-more link is hidden before the comments are reset and shown again in
        // onBeforeLoaded.
        showMoreCommentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBeforeLoaded() {
        showMoreCommentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAfterLoaded() {
        // do nothing
    }

    @Override
    public void onRefreshed() {
        // update post discussion headers
        DsApiPost post = Caches.getPost(postId);
        if (post != null) {
            updateStatistics(post);
        }
    }

    @Override
    public void onCleared() {
        // update view now state of post
        DsApiPost post = Caches.getPost(postId);
        // Marks the post as viewed. Unlike updatePostView, the media bar here depends only on the
        // post having text content.
        postView.setViewNowState(true, (post != null && !TextUtils.isEmpty(post.content)));
    }

    @Override
    public void onDocumentClicked(DsApiDocumentInfo document) {
        PostTaskFragment.obtain(getFragmentManager()).downloadDocument(document);
    }

    @Override
    public void onMoreClicked() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // Any view not listed, the documents view included, opens the full post. The new comment
        // bar opens CommentActivity for a new top-level comment with zero ids.
        switch (v.getId()) {
            case R.id.documents_view:
                onPostClick();
                break;

            case R.id.new_comment_bar:
                CommentActivity.launch(getActivity(), postId, 0L, 0L, null, CommentActivity.CommentType.NEW);
                break;

            case R.id.show_more_comment_view_container:
                fetchMoreDiscussionComments();
                break;

            default:
                onPostClick();
                break;
        }
    }

    @Keep
    private void fetchDiscussionComments() {
        VoiceStormApp.from(getContext()).getJobManager()
                .addJobInBackground(new GetDiscussionCommentsJob(getContext(), 8001, postId, null, null, null));
    }

    @Keep
    private void fetchMoreDiscussionComments() {
        // fetch more comments before the earliest
        DsApiCursors cursors = Caches.getRootCursors(postId);
        VoiceStormApp.from(getActivity()).getJobManager()
                .addJobInBackground(new GetDiscussionCommentsJob(getContext(), 8953, postId,
                        cursors.beforeId, null, null));
    }

    @Override
    public void onCommentsRefreshed() {
        // do nothing
    }

    @Override
    public void onCommentAdded(int position, DsApiDiscussionComment comment) {
        // do nothing
    }

    @Override
    public void onCommentUpdated(int position, DsApiDiscussionComment comment) {
        // do nothing
    }

    @Override
    public void onRequestError(DsApiResponse response, int jobId) {
        switch (jobId) {
            case 4854:
                sendRequest(true, getString(R.string.like_post_error), null, response.error);
                break;

            case 4855:
                sendRequest(true, getString(R.string.delete_discussion_comment_error), null, response.error);
                break;

            case 8001:
                sendRequest(true, getString(R.string.get_discussion_comments_error),
                        createCallbackFor("fetchDiscussionComments"), response.error);
                break;

            case 8953:
                sendRequest(true, getString(R.string.get_discussion_comments_error),
                        createCallbackFor("fetchMoreDiscussionComments"), response.error);
                break;
        }
    }
}
