/*
 * Shows a vertical list of posts and keeps the rows in step with post state held in Caches. Post
 * ids come from MySharesTaskFragment, whose answer arrives in onUserPosts through a callback bound
 * by method name; the ids are stored in Caches, and showPosts reads the posts back from
 * Caches.getPostsForIds. Each row holder registers itself as an observer on its post's Caches
 * observable when bound. The adapter tracks bound holders so their observers can be removed on
 * recycle or when the view is destroyed. Taps open detail activities with a bundle holding the
 * post id and a verify-code string.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.myshares.MySharesTaskFragment;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class SubmittedFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String FRAGMENT_TAG = SubmittedFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    private RecyclerView recyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setMenuState(R.layout.fragment_submitted);

        recyclerView = (RecyclerView) findViewInRoot(R.id.submitted_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // When the cached ids are stale, the force-refresh flag is cleared and a progress status
        // is shown while fetching; otherwise the cached posts are drawn at once with no request.
        if (Caches.isPostIdsStale()) {
            Caches.setPostIdsForceRefresh(false);
            showStatus(null, true);
            fetchUserPosts();
        } else {
            showPosts();
        }

        return getRootView();
    }

    @Keep
    public void fetchUserPosts() {
        // The callback finds its target by the name "onUserPosts", so renaming that method breaks
        // delivery; @Keep stops the shrinker from removing or renaming it.
        MySharesTaskFragment.obtain(getFragmentManager()).fetchUserPosts(FragmentCallback.forMethod("onUserPosts").withTarget(this));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh marks the cached ids for forced refresh before asking for them again.
        Caches.setPostIdsForceRefresh(true);
        fetchUserPosts();
    }

    @Keep
    private void onUserPosts(DsApiResponse<DsApiPostStream> response) {
        // On success the status is cleared before the list is redrawn from the freshly cached ids.
        if (DsApiUtilities.isSuccessful(response)) {
            showStatus(null, false);
            Caches.putPostIds(response.result.posts);
            showPosts();
        } else {
            // The retry callback names fetchUserPosts, which is public and @Keep for that reason;
            // only when sendRequest returns false is the error text put in the status area.
            if (!sendRequest(false, null, createCallbackFor("fetchUserPosts"), response.error)) {
                showError(response.error);
            }
        }
    }

    public void showPosts() {
        final List<DsApiPost> items = Caches.getPostsForIds();
        // A null or empty list shows the empty message and hides the RecyclerView; otherwise a new
        // adapter replaces the current one on each call.
        if (items == null || items.isEmpty()) {
            showStatus(getString(R.string.submitted_post_empty), false);
            recyclerView.setVisibility(View.GONE);
        } else {
            showStatus(null, false);
            recyclerView.setVisibility(View.VISIBLE);
            // The full screen width in pixels becomes the adapter's item width; each holder later
            // subtracts 16dp from it for the post content.
            int winWidth = getResources().getDisplayMetrics().widthPixels;
            recyclerView.setAdapter(new SubmittedPostAdapter(getActivity(), winWidth, items));
        }
    }

    private void showError(DsApiError error) {
        showStatus(ErrorUtils.getErrorMessage(getContext(), R.string.submitted_post_post_load_error_default, error), false);
    }

    public void openPost(DsApiPost post) {
        // Builds a bundle with the post id and the SubmittedPost activity-type name as verify
        // code, then opens the SubmittedDetail screen.
        Bundle b = BundleBuilder.fromPairs(new String[]{"com.garlevio.android.voicestorm.PostId", post.postId}).putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.SubmittedPost.toString()).getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.SubmittedDetail, b);
    }

    @Override
    public void onDestroyView() {
        // The adapter is null if no posts were ever shown, as after an empty result or while the
        // first fetch is pending. Otherwise every bound holder is unhooked from its Caches
        // observable, so the observables stop holding rows of a destroyed view.
        if (recyclerView.getAdapter() != null) {
            ((SubmittedPostAdapter) recyclerView.getAdapter()).unregisterObservers();
        }
        super.onDestroyView();
    }

    private class SubmittedPostAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int itemWidth;
        private int itemPadding;
        private List<DsApiPost> posts;
        /**
         * A holder is appended on every bind, so it can appear more than once; unregisterObservers
         * checks hasObserver before each removal.
         */
        List<PostViewHolder> boundHolders;

        public SubmittedPostAdapter(Context context, int winWidth, List<DsApiPost> items) {
            inflater = LayoutInflater.from(context);
            this.itemWidth = winWidth;
            this.posts = items;
            this.itemPadding = Utilities.dpToPx(context, 8);
            this.boundHolders = new ArrayList<>();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Only PostViewHolder registers observers; its postId is the one from its last bind.
            if (holder instanceof PostViewHolder) {
                PostViewHolder pholder = (PostViewHolder) holder;
                Caches.PostObservable observable = Caches.getPostObservable(pholder.postId);
                if (observable.hasObserver(pholder)) {
                    observable.unregisterObserver(pholder);
                }
                boundHolders.remove(holder);
            }
        }

        public void unregisterObservers() {
            for (PostViewHolder holder : boundHolders) {
                if (Caches.getPostObservable(holder.postId).hasObserver(holder)) {
                    Caches.getPostObservable(holder.postId).unregisterObserver(holder);
                }
            }
            boundHolders.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so every item has type 0 and gets a
            // PostViewHolder; any other type would yield null.
            RecyclerView.ViewHolder viewHolder = null;
            View root;
            switch (viewType) {
                case 0:
                    root = inflater.inflate(R.layout.item_submitted, parent, false);
                    viewHolder = new PostViewHolder(root);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    PostViewHolder pholder = (PostViewHolder) holder;
                    DsApiPost post = posts.get(position);
                    // A null entry leaves the holder unbound, so it keeps whatever it showed
                    // before.
                    if (post != null) {
                        pholder.bind(post);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }

        class PostViewHolder extends RecyclerView.ViewHolder implements Caches.PostObserver, PostView.ViewCallback {
            PostView postView;
            String postId;

            PostViewHolder(View root) {
                super(root);
                postView = (PostView) root.findViewById(R.id.post_view);
                postView.setViewCallback(this);
            }

            void bind(DsApiPost post) {
                this.postId = post.postId;
                // Content width is the item width less 16dp; for example, if dpToPx gives 48 for
                // 16dp, a 1080px screen gives 1032px.
                DsApiImageInfo ii = postView.bind(post, itemWidth - Utilities.dpToPx(inflater.getContext(), 16));
                PicassoHelper.getInstance(getContext()).loadImage(postView.image, postView.webView, postView.video, ii);
                ((TextView) itemView.findViewById(R.id.post_stats_shares)).setText(Long.toString(post.statistics.shareCount));
                ((TextView) itemView.findViewById(R.id.post_stats_clicks)).setText(Long.toString(post.statistics.clickCount));
                ((TextView) itemView.findViewById(R.id.post_stats_reactions)).setText(Long.toString(post.statistics.reactionCount));
                ((TextView) itemView.findViewById(R.id.post_stats_impressions)).setText(Long.toString(post.statistics.impressionCount));
                // The first row gets 8dp top padding and the last row 8dp bottom padding; a single
                // row gets both, and middle rows get none, which also clears padding left by
                // earlier binds.
                int position = getAdapterPosition();
                int top = position == 0 ? itemPadding : 0;
                int bottom = position == posts.size() - 1 ? itemPadding : 0;
                itemView.setPadding(itemView.getPaddingLeft(), top, itemView.getPaddingRight(), bottom);
                // The holder registers so onCleared can switch the view, and it is recorded in
                // boundHolders for later unregistering.
                Caches.getPostObservable(post.postId).registerObserver(this);
                boundHolders.add(this);
            }

            @Override
            public void onRefreshed() {
                // Do nothing.
            }

            @Override
            public void onCleared() {
                postView.setViewNowState(true, true);
            }

            @Override
            public void onPostClick() {
                // The current adapter position is used, so the tap maps to the post the row shows
                // now.
                openPost(posts.get(getAdapterPosition()));
            }

            @Override
            public void onViewNowClick() {
                // Uses the same bundle as openPost but starts the ViewPostFull screen instead.
                Bundle b = BundleBuilder.fromPairs(new String[]{"com.garlevio.android.voicestorm.PostId", posts.get(getAdapterPosition()).postId}).
                        putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.SubmittedPost.toString()).getBundle();
                ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostFull, b);
            }

            @Override
            public void onMediaClick() {
                // Media taps open the post the same way a post tap does.
                onPostClick();
            }

            @Override
            public void onRequestError(DsApiResponse response, int requestCode) {
                // Only this request code is handled, by reporting the like error with no retry
                // callback; any other code is ignored.
                switch (requestCode) {
                    // like request failed
                    case 9083:
                        sendRequest(true, getString(R.string.like_post_error), null, response.error);
                }
            }
        }
    }
}
