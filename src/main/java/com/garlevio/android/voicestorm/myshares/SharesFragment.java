/*
 * Lists the current user's shares, each showing the post title, age, channel icons and totals, and
 * opens the detail screen on tap. Loading runs in up to two asynchronous steps through task
 * fragments. First the share list is fetched, but only when Caches marks it stale; then posts that
 * shares reference but the cache lacks are loaded. The list is built only after both steps.
 * Callbacks are addressed by method-name strings, which is why their targets carry @Keep. All data
 * lives in Caches, and the adapter reads posts from there at bind time.
 */
package com.garlevio.android.voicestorm.myshares;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SharesFragment extends ProgressFragment {
    public static final String FRAGMENT_TAG = SharesFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private RecyclerView sharesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setMenuState(R.layout.fragment_shares_scheduled);

        sharesList = (RecyclerView) findViewInRoot(R.id.shares_list);
        sharesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        showStatus(null, true);

        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the detail screen re-checks the cache. When
        // nothing is stale and all posts are cached, it goes straight to showShares without a
        // request.
        fetchShares(true);
    }

    /**
     * firstFetch is passed through as showStatus's second argument. It is true from onResume and
     * false from onRefresh and from the retry in onUserShares.
     */
    @Keep
    private void fetchShares(boolean firstFetch) {
        if( Caches.isPostCommentsStale() ) {
            showStatus(null, firstFetch);
            long userId = DsApiHelper.getInstance(getActivity()).getCurrentUser().getUserId();
            // The reply arrives in onUserShares, which the callback names by string.
            MySharesTaskFragment.obtain(getFragmentManager()).loadUserShares(
                    userId,
                    FragmentCallback.forMethod("onUserShares").withTarget(this));
        } else if( !loadMissingPosts(Caches.getCachedPostComments()) ) {
            // cached shares and their posts are all available, show them
            showShares();
        }
    }

    @Keep
    private void onUserShares(DsApiResponse<DsApiPostComments> response) {
        showStatus(null, false);
        if( DsApiUtilities.isSuccessful(response) ) {
            Caches.putPostCommentList(response.result.comments);
            // Clearing the force-refresh flag lets later resumes reuse the cached list until
            // onRefresh sets it again.
            Caches.setPostCommentsForceRefresh(false);
            if( !loadMissingPosts(Caches.getCachedPostComments()) ) {
                showShares();
            }
        } else {
            // On failure, sendRequest gets a retry callback to fetchShares(false). When it returns
            // false, the default error text is shown instead.
            if( !sendRequest(false, null,
                    createCallbackFor("fetchShares").withArgs(false), response.error) ) {
                //  couldn't retry, show error
                showStatus(getResources().getString(R.string.shares_load_error_default), false);
            }
        }
    }

    /**
     * Returns true when a post request was started, telling the caller to wait for onLoadPosts.
     * Example: with shares for posts "a" and "b" and only "a" cached, it requests ["b"] and
     * returns true. An empty list or fully cached posts send nothing and return false. A post id
     * shared twice is added twice.
     */
    private boolean loadMissingPosts(List<DsApiPostComment> comments) {
        ArrayList<String> notLoaded = new ArrayList<String>(comments.size());
        for( DsApiPostComment comment: comments ) {
            if( !Caches.hasPost(comment.postId) ) {
                notLoaded.add(comment.postId);
            }
        }
        if( !notLoaded.isEmpty() ) {
            PostTaskFragment.obtain(getFragmentManager()).loadPosts(notLoaded,
                    FragmentCallback.forMethod("onLoadPosts").withTarget(this));
        }
        return !notLoaded.isEmpty();
    }

    @Keep
    private void onLoadPosts(DsApiResponse<DsApiPosts> response, List<String> missingPostIds) {
        if( DsApiUtilities.isSuccessful(response) ) {
            // Posts the server did not return still lack cache entries, so showShares drops their
            // shares.
            Caches.putPosts(response.result.posts);
            showShares();
        } else if( !sendRequest(false, null,
                createCallbackFor("fetchShares").withArgs(true), response.error) ) {
            showStatus(getResources().getString(R.string.shares_load_error_default), false);
        }
    }

    /**
     * Lists only shares whose post is cached, because ShareViewHolder.bind reads post.title. A
     * null cached list is treated as empty.
     */
    private void showShares() {
        List<DsApiPostComment> cached = Caches.getCachedPostComments();
        List<DsApiPostComment> comments = new ArrayList<DsApiPostComment>();
        if( cached != null ) {
            for( DsApiPostComment comment: cached ) {
                if( Caches.hasPost(comment.postId) ) {
                    comments.add(comment);
                }
            }
        }
        if( comments.isEmpty() ) {
            showStatus(getString(R.string.shares_shares_empty), false);
            sharesList.setVisibility(View.GONE);
        } else {
            showStatus(null, false);
            sharesList.setVisibility(View.VISIBLE);
            // A new adapter is built on each call from the filtered copy, not from the cache list
            // itself.
            sharesList.setAdapter(new SharesAdapter(getActivity(), comments));
        }
    }

    public void openShareDetail(int position, DsApiPostComment comment) {
        // Supplies the share id and post id extras that ShareDetailActivity requires before it
        // creates its fragment.
        Bundle args = BundleBuilder.fromPairs(new String[0])
                .putLong("com.garlevio.android.voicestorm.ShareId", comment.id)
                .putString("com.garlevio.android.voicestorm.PostId", comment.postId)
                .getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ShareDetail, args);
    }

    @Override
    public void onRefresh() {
        // Sets the same flag that onUserShares clears after a successful load, then fetches.
        Caches.setPostCommentsForceRefresh(true);
        fetchShares(false);
    }

    private class SharesAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<DsApiPostComment> comments;
        /**
         * Extra vertical padding in pixels (8dp), applied only to the first item's top and the
         * last item's bottom.
         */
        private int itemPadding;

        private SharesAdapter(Context context, List<DsApiPostComment> comments) {
            super();
            this.context = context;
            this.comments = comments;
            // Stable ids come from the comment id in getItemId.
            setHasStableIds(true);
            itemPadding = Utilities.dpToPx(this.context, 8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);

            return new ShareViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DsApiPostComment postComment = comments.get(position);
            final DsApiPost post = Caches.getPost(postComment.postId);
            ((ShareViewHolder) holder).bind(postComment, post);
        }

        @Override
        public long getItemId(int position) {
            DsApiPostComment comment = comments.get(position);
            // A null entry maps to NO_ID.
            return null == comment ? RecyclerView.NO_ID : comment.id;
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout channelIconsLayout;
            private TextView titleView;
            private TextView bylineView;

            public ShareViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, so it reflects the holder's current
                        // place rather than the one it had when created.
                        int position = getAdapterPosition();
                        openShareDetail(position, comments.get(position));
                    }
                });

                channelIconsLayout = (LinearLayout) itemView.findViewById(R.id.share_channel_icons);
                titleView = (TextView) itemView.findViewById(R.id.post_title);
                bylineView = (TextView) itemView.findViewById(R.id.post_byline);
            }

            public void bind(DsApiPostComment comment, DsApiPost post) {
                // Holders are reused, so icons from a previously bound share are cleared before
                // this share's are added.
                channelIconsLayout.removeAllViews();
                ChannelTypeHelper.addChannelIcons(context, channelIconsLayout, ChannelTypeHelper.getPostCommentChannelProviders(comment.channels), true);

                // post is non-null because showShares keeps only shares whose post is cached.
                titleView.setText(post.title);
                Date postDate = comment.createdDate;
                CharSequence postDateString = DateTimeUtils.formatRelativeTime(getContext(), postDate.getTime());
                String byline = context.getString(R.string.shares_when, postDateString);
                bylineView.setText(byline);

                ((TextView) itemView.findViewById(R.id.post_stats_shares)).setText(Long.toString(comment.statistics.shareCount));
                ((TextView) itemView.findViewById(R.id.post_stats_clicks)).setText(Long.toString(comment.statistics.clickCount));
                ((TextView) itemView.findViewById(R.id.post_stats_reactions)).setText(Long.toString(comment.statistics.reactionCount));
                ((TextView) itemView.findViewById(R.id.post_stats_impressions)).setText(Long.toString(comment.statistics.impressionCount));

                int itemPosition = getAdapterPosition();
                int paddingTop = 0;
                // Example: with three shares, item 0 gets 8dp on top and item 2 gets 8dp at the
                // bottom, while item 1 gets none. A single share gets both. Top and bottom are
                // always rewritten, so a recycled holder drops padding from its old position.
                if( itemPosition == 0 ) {
                    paddingTop += itemPadding;
                }
                int paddingBottom = 0;
                if( itemPosition == (comments.size() - 1) ) {
                    paddingBottom += itemPadding;
                }
                itemView.setPadding(itemView.getPaddingLeft(), paddingTop, itemView.getPaddingRight(), paddingBottom);
            }
        }
    }
}
