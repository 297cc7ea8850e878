/*
 * Shows one submitted post from the post cache, then, depending on its approval state, either a
 * status message or the post with its statistics and comments. bindPost is the single entry point:
 * a cache miss starts a load whose success fills the cache and calls bindPost again, and comments
 * follow the same cache-then-fetch path. Task callbacks are bound by name to @Keep methods, and
 * failed requests go through sendRequest with a retry callback. Between onCreateView and
 * onDestroyView the fragment observes the post's cache entry, and for shareable posts it also
 * listens to the back stack to toggle the share button and menu.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.DefaultVideoPlayerEventListener;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.myshares.MySharesTaskFragment;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.seasons52.team.R;

import java.util.List;

public class SubmittedDetailFragment extends ProgressFragment implements
        FragmentManager.OnBackStackChangedListener,
        Caches.PostObserver, PostView.ViewCallback
{
    /**
     * Tag under which SubmittedDetailActivity adds this fragment.
     */
    public static final String FRAGMENT_TAG = SubmittedDetailFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    /**
     * Set from the arguments in onCreateView; every cache lookup, fetch and observer registration
     * keys off it.
     */
    private String postId;
    private PostView postView;
    /**
     * 8dp converted to pixels once, used as the top padding of the first comment row and the
     * bottom padding of the last.
     */
    private int commentPadding;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        commentPadding = Utilities.dpToPx(getContext(), 8.0F);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_view, menu);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The post can still be null here if it has not been loaded yet.
        final DsApiPost post = Caches.getPost(postId);
        if (PostTaskFragment.isSharePostShowing(getFragmentManager()) || !PostTaskFragment.canShowPostMenu(getActivity(), post))
        {
            // The share item is hidden while the share screen is already showing, or when
            // PostTaskFragment says this post's menu cannot be shown.
            menu.findItem(R.id.menu_post).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.menu_post:
                final PostTaskFragment postTaskFragment = PostTaskFragment.obtain(getFragmentManager());
                final DsApiPost post = Caches.getPost(postId);
                // Hands the cached post to PostTaskFragment's share flow; whether this item is
                // visible is decided in onPrepareOptionsMenu.
                postTaskFragment.sharePost(post);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_submitted_detail, container, false);
        setContentView(v);

        final Bundle args = getArgs();

        // postId has to be read before initPostView, bindPost and the observer registration below,
        // since all of them use it.
        postId = args.getString("com.garlevio.android.voicestorm.PostId");

        initPostView(v);
        bindPost();

        // Unregistered in onDestroyView with the same postId.
        Caches.getPostObservable(postId).registerObserver(this);

        return getRootView();
    }

    @Override
    public void onBackStackChanged()
    {
        final boolean isSharePostShowing = PostTaskFragment.isSharePostShowing(getFragmentManager());
        // The share button is hidden while the share screen is on the back stack, and the menu is
        // rebuilt so the share item follows the same state.
        postView.animateShareButton(!isSharePostShowing);
        getActivity().invalidateOptionsMenu();
    }

    private void initPostView(View v)
    {
        postView = (PostView) v.findViewById(R.id.post_view);
        postView.setViewCallback(this);

        // 4dp of elevation, converted to pixels, lifts the post card above its background.
        ViewCompat.setElevation(postView, Utilities.dpToPx(getContext(), 4.0F));
    }

    private void bindPost()
    {
        final DsApiPost post = Caches.getPost(postId);

        if (null != post)
        {
            // Pending and Excluded show only a status message; any other approval state displays
            // nothing.
            switch (post.getApprovalState())
            {
                case Pending:
                    showStatus(getString(R.string.view_post_detail_error_post_pending), true);
                    break;
                case Excluded:
                    showStatus(getString(R.string.view_post_detail_error_post_excluded), false);
                    break;
                case Published:
                    displayPost(post);

                    ((TextView) findViewInRoot(R.id.post_stats_shares)).setText(Long.toString(post.statistics.shareCount));
                    ((TextView) findViewInRoot(R.id.post_stats_clicks)).setText(Long.toString(post.statistics.clickCount));
                    ((TextView) findViewInRoot(R.id.post_stats_reactions)).setText(Long.toString(post.statistics.reactionCount));
                    ((TextView) findViewInRoot(R.id.post_stats_impressions)).setText(Long.toString(post.statistics.impressionCount));

                    // Comments are cached separately from the post, keyed by the same post ID.
                    List<DsApiPostComment> comments = Caches.getPostComments(postId);

                    if (comments != null)
                    {
                        showComments(comments);
                    }
                    else
                    {
                        fetchPostComments();
                    }
                    break;
            }
        }
        else
        {
            // On a cache miss, onLoadPost fills the cache and calls bindPost again.
            fetchPost();
        }
    }

    @Keep
    private void fetchPost()
    {
        final PostTaskFragment postFragment = PostTaskFragment.obtain(getFragmentManager());
        postFragment.loadPost(postId, createCallbackFor("onLoadPost"));
    }

    @Keep
    private void fetchPostComments()
    {
        final MySharesTaskFragment mySharesTaskFragment = MySharesTaskFragment.obtain(getFragmentManager());
        // The callback is bound with postId, so onPostCommentsTaskComplete receives the ID first
        // and the response after it.
        FragmentCallback callback = FragmentCallback.forMethod("onPostCommentsTaskComplete").withTarget(this).withArgs(postId);
        mySharesTaskFragment.loadPostComments(postId, callback);
    }

    @Keep
    private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> postsFailedToLoad)
    {
        if (DsApiUtilities.isSuccessful(response))
        {
            // The posts are cached before re-binding so that bindPost finds this post on its
            // second pass.
            Caches.putPosts(response.result.posts);
            bindPost();
        }
        else if (!sendRequest(true, getString(R.string.post_load_error_default), createCallbackFor("fetchPost"), response.error))
        {
            showStatus((ErrorUtils.getErrorMessage(getContext(), R.string.post_load_error_default, new DsApiError[]{response.error})), false);
        }
    }

    private void displayPost(DsApiPost post)
    {
        postView.setVideoEnabled(true);
        DefaultVideoPlayerEventListener defaultVideoPlayerEventListener =
                new DefaultVideoPlayerEventListener(getHelperActivity(), postId, DsApiEnums.UserActivityReasonEnum.Organic, null);
        postView.setVideoPlayerEventListener(defaultVideoPlayerEventListener);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The full screen width in pixels is passed to bind, which returns the image info that
        // Picasso then loads into the post view's image, web and video views.
        int width = metrics.widthPixels;

        DsApiImageInfo imageInfo = postView.bind(post, width);
        final PicassoHelper picassoHelper = PicassoHelper.getInstance(getContext());
        picassoHelper.loadImage(postView.image, postView.webView, postView.video, imageInfo);

        //Check to see if the post can be shared and add listener only if it can.
        if (PostViewHelper.isFullyShareable(post) && DsApiHelper.getInstance(getContext()).getCurrentUser().getPrivileges().canSharePosts)
        {
            getFragmentManager().addOnBackStackChangedListener(this);
            postView.animateShareButton(true);
        }

        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView()
    {
        Caches.getPostObservable(postId).unregisterObserver(this);

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The back-stack listener is removed here, in onDestroy, while the cache observer is
        // removed earlier, in onDestroyView.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Keep
    private void onPostCommentsTaskComplete(String id, DsApiResponse<DsApiPostComments> response)
    {
        if (DsApiUtilities.isSuccessful(response))
        {
            // The comments are stored first and then read back from the cache, so the rows are
            // built from the cached list.
            Caches.putPostComments(id, response.result.comments);
            showComments(Caches.getPostComments(id));
        }
        else
        {
            // On failure, a retry goes back through fetchPostComments and no message text is
            // supplied.
            sendRequest(true, null, createCallbackFor("fetchPostComments"), response.error);
        }
    }

    private void showComments(List<DsApiPostComment> comments)
    {
        // Comment rows are appended to the container that holds the post view, after its existing
        // children.
        final ViewGroup parent = (ViewGroup) postView.getParent();

        for (int i = 0; i < comments.size(); i++)
        {
            DsApiPostComment comment = comments.get(i);
            LayoutInflater inflater = LayoutInflater.from(getContext());

            View itemView = inflater.inflate(R.layout.item_submitted_share, parent, false);
            LinearLayout channelIcons = (LinearLayout) itemView.findViewById(R.id.submitted_share_channel_icons);
            TextView message = (TextView) itemView.findViewById(R.id.submitted_share_comment);
            ImageView profileImage = (ImageView) itemView.findViewById(R.id.submitted_share_profile_image);
            TextView byLine = (TextView) itemView.findViewById(R.id.submitted_share_byline);

            channelIcons.removeAllViews();
            final List<String> postCommentChannelProviders = ChannelTypeHelper.getPostCommentChannelProviders(comment.channels);
            ChannelTypeHelper.addChannelIcons(inflater.getContext(), channelIcons, postCommentChannelProviders, true);

            message.setText(comment.comment);

            byLine.setText(buildCommentByline(comment));

            // With three comments, the first row gets 8dp on top, the last gets 8dp at the bottom
            // and the middle row gets none; a single comment gets both.
            int top = i == 0 ? commentPadding : 0;
            int bottom = i == comments.size() - 1 ? commentPadding : 0;
            itemView.setPadding(itemView.getPaddingLeft(), top, itemView.getPaddingRight(),
                    bottom);

            parent.addView(itemView);
        }
    }

    private CharSequence buildCommentByline(DsApiPostComment comment)
    {
        // The byline is the author's display name, two spaces, then the formatted creation date.
        final Truss truss = new Truss();
        truss.append(comment.postUser.displayName);
        truss.append("  ");
        truss.append(DateTimeUtils.formatDateTime(getContext(), comment.createdDate.getTime()));

        return truss.build();
    }

    @Override
    public void onPostClick()
    {
        // The full post view receives the post ID plus a VerifyCode set to the SubmittedPost
        // activity type name.
        final Bundle bundle = BundleBuilder.fromPairs()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.SubmittedPost.toString())
                .getBundle();

        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostFull, bundle);
    }

    @Override
    public void onViewNowClick()
    {
        // Both the view-now and media taps open the same full post view as a tap on the post.
        onPostClick();
    }

    @Override
    public void onMediaClick()
    {
        onPostClick();
    }

    @Override
    public void onRefreshed()
    {

    }

    @Override
    public void onCleared()
    {
        // Clearing resets the post view's view-now state.
        postView.setViewNowState(true, true);
    }

    @Override
    public void onRequestError(DsApiResponse response, int type)
    {
        // Only request type 3945 reports the like-post error; errors of every other type are
        // ignored here.
        if (3945 == type)
            sendRequest(true, getString(R.string.like_post_error), null, response.error);
    }
}
