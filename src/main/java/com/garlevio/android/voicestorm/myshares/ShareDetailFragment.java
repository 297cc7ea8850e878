/*
 * Shows one shared post together with the current user's share of it: the post card on top, then
 * the share's date, comment and per-channel statistics. Everything is read from Caches using the
 * post id and share id extras. postId is set in loadPostAndShare, and every later lookup, menu
 * check and observer call depends on it. Back-stack changes drive the share button and the menu:
 * when onShare pushes a share form, the button hides and the post item disappears, and popping the
 * form restores both. Clicks on the post or its media open the full post view.
 */
package com.garlevio.android.voicestorm.myshares;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.SharePostFragment;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.databinding.FragmentShareDetailBinding;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostCommentChannel;
import com.seasons52.team.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ShareDetailFragment extends HelperFragment implements FragmentManager.OnBackStackChangedListener, Caches.PostObserver,
        PostView.ShareCallback, PostView.ViewCallback {
    public static final String FRAGMENT_TAG = ShareDetailFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Bound in setupPostView before loadPostAndShare binds the post into it.
     */
    private PostView postView;
    /**
     * Read from the arguments in loadPostAndShare; it is null until onCreateView has run.
     */
    private String postId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_view, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The post item is hidden while a share form is on the back stack, or when
        // PostTaskFragment rejects the cached post. That post may be null if it is not cached yet.
        if( PostTaskFragment.isSharePostShowing(getFragmentManager()) || !PostTaskFragment.canShowPostMenu(getActivity(), Caches.getPost(postId)) ) {
            menu.findItem(R.id.menu_post).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch( item.getItemId() ) {
            case R.id.menu_post: {
                PostTaskFragment.obtain(getFragmentManager()).sharePost(Caches.getPost(postId));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentShareDetailBinding binding = FragmentShareDetailBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // The layout binding receives the current user's image url alongside the fragment itself.
        binding.setImageUrl(DsApiCurrentUser.getInstance().getImageUrl());

        // Must run before loadPostAndShare, which binds the post into postView.
        setupPostView(binding.getRoot());
        loadPostAndShare(inflater, binding.getRoot());

        // Registered only after loadPostAndShare has set postId, because the observable is looked
        // up by that id. onDestroyView unregisters it with the same id.
        Caches.getPostObservable(postId).registerObserver(this);
        return binding.getRoot();
    }

    protected void setupPostView(View rootView) {
        postView = (PostView) rootView.findViewById(R.id.post_view);
        postView.setShareCallback(this);
        postView.setViewCallback(this);
        ViewCompat.setElevation(postView, Utilities.dpToPx(getContext(), 2));
    }

    protected void loadPostAndShare(LayoutInflater inflater, View rootView) {
        final Bundle args = getArgs();
        postId = args.getString("com.garlevio.android.voicestorm.PostId");
        // If the post is not cached, the card stays unbound; bindPost is called only from here.
        DsApiPost post = Caches.getPost(postId);
        if( post != null ) {
            bindPost(post);
        }
        // Registered whether or not the post was found, so onBackStackChanged still toggles the
        // share button when a form is pushed or popped.
        getFragmentManager().addOnBackStackChangedListener(this);
        // The share id is stored as a long and used as the comment id for the cache lookup.
        bindShareComment(inflater, rootView, args.getLong("com.garlevio.android.voicestorm.ShareId"));
    }

    protected void bindPost(DsApiPost post) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // bind receives the screen width in pixels and returns the image to load, which may be
        // null.
        DsApiImageInfo imageInfo = postView.bind(post, screenWidth);
        // With no image info or an empty url the image view is hidden rather than left as an empty
        // slot.
        if( imageInfo == null || TextUtils.isEmpty(imageInfo.url) ) {
            postView.image.setVisibility(View.GONE);
        } else {
            Picasso.with(getContext())
                    .load(imageInfo.url)
                    .into(postView.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            postView.image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            postView.image.setVisibility(View.GONE);
                        }
                    });
        }
        // The share button animates in only when the post is fully shareable and the current
        // user's account allows sharing posts.
        if( PostViewHelper.isFullyShareable(post) &&
            DsApiHelper.getInstance(getContext()).getCurrentUser().getUser().canSharePosts ) {
            getFragmentManager().addOnBackStackChangedListener(this);
            postView.animateShareButton(true);
        }
        postView.setShareLockVisible(false);
        // Rebuilds the menu so onPrepareOptionsMenu re-checks with the now-bound post.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onBackStackChanged() {
        // Example: onShare pushes SharePostFragment, isSharePostShowing becomes true and the
        // button animates out. Pressing Back pops it and the button animates back in.
        postView.animateShareButton(!PostTaskFragment.isSharePostShowing(getFragmentManager()));
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        // Balances the registration made in onCreateView for each view, using the same postId.
        Caches.getPostObservable(postId).unregisterObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the back-stack listener added in loadPostAndShare and bindPost.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * commentId is the share id. Without a cached comment the header and stats keep their inflated
     * defaults.
     */
    protected void bindShareComment(LayoutInflater inflater, View rootView, long commentId) {
        DsApiPostComment comment = Caches.getPostComment(commentId);
        if( comment == null ) {
            return;
        }

        DsApiCurrentUser user = DsApiHelper.getInstance(getContext()).getCurrentUser();

        ImageView profileImage = (ImageView) rootView.findViewById(R.id.share_details_profile_image);
        // The picture comes from the current user, not from the comment author. It is skipped on
        // an empty url, and the placeholder shows while loading.
        if( !TextUtils.isEmpty(user.getImageUrl()) ) {
            Picasso.with(getContext())
                    .load(user.getImageUrl())
                    .placeholder(R.drawable.ic_user)
                    .into(profileImage);
        }

        TextView sharedTextView = (TextView) rootView.findViewById(R.id.share_details_date);
        // The share date is formatted relative to now and inserted into the shares_when string.
        sharedTextView.setText(getString(R.string.shares_when,
                DateTimeUtils.formatRelativeTime(getContext(), comment.createdDate.getTime())));

        TextView commentTextView = (TextView) rootView.findViewById(R.id.share_details_comment);
        // An empty or null comment hides the view instead of leaving a blank line.
        if( !TextUtils.isEmpty(comment.comment) ) {
            commentTextView.setText(comment.comment);
        } else {
            commentTextView.setVisibility(View.GONE);
        }

        ViewGroup channelStatsList = (ViewGroup) rootView.findViewById(R.id.share_details_channel_stats);
        for( DsApiPostCommentChannel postCommentChannel : comment.channels ){
            // Each row is inflated against channelStatsList to get its layout params, but is
            // attached only by addView below.
            ViewGroup channelRow = (ViewGroup) inflater.inflate(R.layout.channel_stats, channelStatsList, false);

            int channelIconResId = ChannelTypeHelper.getChannelIconResId(getActivity(), postCommentChannel.provider, true);
            // A zero resource id means no icon for this provider, so the row keeps its layout's
            // default image.
            if( channelIconResId != 0 ) {
                ImageView imageView = (ImageView) channelRow.findViewById(R.id.share_details_channel_icon);
                imageView.setImageResource(channelIconResId);
            }

            TextView channelNameTextView = (TextView) channelRow.findViewById(R.id.share_details_channel_name);
            // Twitter names get an "@" prefix: displayName "team" shows as "@team".
            if (ChannelTypeHelper.isTwitterChannel(postCommentChannel.provider)) {
                channelNameTextView.setText("@" + postCommentChannel.displayName);
            } else {
                channelNameTextView.setText(postCommentChannel.displayName);
            }

            TextView channelSharesTextView = (TextView) channelRow.findViewById(R.id.share_details_channel_count_shares);
            TextView channelClicksTextView = (TextView) channelRow.findViewById(R.id.share_details_channel_count_clicks);
            TextView channelReactionsTextView = (TextView) channelRow.findViewById(R.id.share_details_channel_count_reactions);
            TextView channelImpressionsTextView = (TextView) channelRow.findViewById(R.id.share_details_channel_count_impressions);

            // Counts are plain Long.toString output with no grouping, so 1200 shows as "1200".
            channelSharesTextView.setText(Long.toString(postCommentChannel.statistics.shareCount));
            channelClicksTextView.setText(Long.toString(postCommentChannel.statistics.clickCount));
            channelReactionsTextView.setText(Long.toString(postCommentChannel.statistics.reactionCount));
            channelImpressionsTextView.setText(Long.toString(postCommentChannel.statistics.impressionCount));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) channelRow.getLayoutParams();
            // Every row after the first gets 8dp on top of its layout margin. The first row sees a
            // child count of 0 and keeps the layout margin only.
            if( channelStatsList.getChildCount() > 0 ) {
                params.topMargin += Utilities.dpToPx(getActivity(), 8);
            }
            channelStatsList.addView(channelRow, params);
        }
    }

    @Override
    public void onShare(DsApiEnums.ProviderReactionTypeEnum reaction) {
        SharePostFragment sharePostFragment = SharePostFragment.create(postId, null, null);
        // Added to the shared container with a back-stack entry, so Back removes it and
        // onBackStackChanged restores the share button.
        getFragmentManager().beginTransaction().add(
                R.id.container, sharePostFragment, SharePostFragment.FRAGMENT_TAG)
                .addToBackStack(null).commit();
    }

    @Override
    public void onPostClick() {
        onViewNowClick();
    }

    @Override
    public void onViewNowClick() {
        // Nothing opens until the post is cached.
        if( Caches.getPost(postId) != null ) {
            // The VerifyCode extra carries the name of the MyShares activity type.
            Bundle args = BundleBuilder.fromPairs(new String[0])
                    .putString("com.garlevio.android.voicestorm.PostId", postId)
                    .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.MyShares.toString())
                    .getBundle();
            ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostFull, args);
        }
    }

    @Override
    public void onMediaClick() {
        onPostClick();
    }

    @Override
    public void onRefreshed() {
        // noop
    }

    @Override
    public void onCleared() {
        // When the cached post is cleared, the card switches to its view-now state.
        postView.setViewNowState(true, true);
    }

    @Override
    public void onRequestError(DsApiResponse response, int requestCode) {
        // Only failures for request code 3423 produce a message, with the like_post_error text;
        // errors with other codes are ignored here.
        if( 3423 == requestCode ) {
            sendRequest(true, getString(R.string.like_post_error), null, response.error);
        }
    }
}
