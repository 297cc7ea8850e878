/*
 * Shows the users who liked a post, or who liked a comment on it when a positive parent comment id
 * is given, in a list that loads more rows as the user scrolls. fetchUsers queues a background
 * network job, and the job's success and failure callbacks are posted to the main handler. From
 * there the result goes to onUsersLoaded or onFetchError, chosen by the request code carried
 * through the job. The inner UserAdapter holds the loaded users and the paging cursors: an initial
 * load replaces both, while a later page appends rows and moves only afterId forward. The
 * adapter's end-of-list callback, onLastItemReached, asks for the next page while afterId stays
 * positive.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.ItemDividerDecoration;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.databinding.ItemUserBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class PostDiscussionLikesFragment extends ProgressFragment implements DsApiAdapter.EventListener {

    public static final String TAG = PostDiscussionLikesFragment.class.getName();

    // request codes for fetchUsers
    private static final int LOAD_INITIAL_CONTENT = 216546;
    /**
     * Both codes travel with the job and into the retry callback, so a retried request keeps its
     * replace-or-append behaviour.
     */
    private static final int LOAD_MORE_ROWS = 654894;

    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    UserAdapter adapter;
    String postId;
    long parentCommentId;

    /**
     * PostId is required and a missing key fails at once with a RuntimeException; ParentCommentId
     * is optional.
     */
    public static PostDiscussionLikesFragment newInstance(Bundle args) {
        if (!args.containsKey("com.garlevio.android.voicestorm.PostId"))
            throw new RuntimeException(TAG + " args must have key com.garlevio.android.voicestorm.PostId");
        PostDiscussionLikesFragment f = new PostDiscussionLikesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
        // getLong yields 0 when the key is absent, which makes fetchResponse ask for the post's
        // likes rather than a comment's likes.
        parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass builds the progress container that is returned here, and the list is
        // placed inside it through setContentView below.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        assert v != null;

        v.setBackgroundResource(R.color.app_bg);

        RecyclerView rv = new RecyclerView(getContext());
        rv.setAdapter(adapter = new UserAdapter());
        //noinspection ResourceType
        rv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a 1dp divider in the container border colour between rows.
        rv.addItemDecoration(new ItemDividerDecoration(Utilities.dpToPx(getContext(), 1.0F), ContextCompat.getColor(getContext(), R.color.container_border)));
        adapter.setEventListener(this);
        setContentView(rv);

        getHelperActivity().getToolbar().setTitle(R.string.title_fragment_post_discussion_likes);
        setHasOptionsMenu(true);

        // Null cursors ask for the first page, and the loading status stays up until onUsersLoaded
        // clears it with showStatus(null, false).
        fetchUsers(null, null, LOAD_INITIAL_CONTENT);
        showStatus(getString(R.string.progress_bar_loading), true);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties whatever items the menu already holds, so this screen shows none of them.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    // request fetch users from web service
    @Keep
    private void fetchUsers(final Long beforeCursor, final Long afterCursor, final int requestCode) {
        // @Keep matters because onFetchError refers to this method by the string name "fetchUsers"
        // when it builds its retry callback, so the method must keep that name.
        VoiceStormApp.from(getContext()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiContinuableUserOverview>(getContext()) {

            @Nullable
            @Override
            public DsApiResponse<DsApiContinuableUserOverview> fetchResponse() {
                super.fetchResponse();
                // Requests pages of 10 users: comment likes when a positive parentCommentId is
                // set, post likes when only postId is set, and no request at all without a postId.
                if (postId != null && parentCommentId > 0)
                    return DsApiMethods.getPostCommentLikes(postId, parentCommentId, 10, beforeCursor, afterCursor);
                else if (postId != null)
                    return DsApiMethods.getPostLikes(postId, 10, beforeCursor, afterCursor);
                else
                    return null;
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                // The result is handed to the main thread through mainHandler because
                // onUsersLoaded updates views and the adapter.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUsersLoaded(getResponse().result.users, getResponse().result.cursors, requestCode);
                    }
                });
            }

            @Override
            protected void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the user may have left the screen meanwhile
                        if (!PostDiscussionLikesFragment.this.isAdded()) {
                            return;
                        }
                        onFetchError(getResponse(), requestCode);
                    }
                });
            }
        });
    }

    /**
     * Clears the status first and then either replaces or appends rows; a request code other than
     * the two known ones changes nothing in the list.
     */
    private void onUsersLoaded(List<DsApiUserOverview> users, DsApiCursors cursors, int requestCode) {
        showStatus(null, false);
        switch (requestCode) {
            case LOAD_INITIAL_CONTENT:
                adapter.setUsers(users, cursors);
                break;
            case LOAD_MORE_ROWS:
                adapter.appendUsers(users, cursors);
                break;
        }
    }

    public void onFetchError(DsApiResponse response, int requestCode) {
        // Builds the user-facing message from the response error, with the screen's default text
        // as the fallback.
        String errMsg = ErrorUtils.getErrorMessage(getContext(), getString(R.string.fragment_post_discussion_likes_error_default), new DsApiError[]{response.error});
        switch (requestCode) {
            case LOAD_INITIAL_CONTENT:
                // The callback replays the same fetch. Only when sendRequest returns false does
                // the error appear: as the page status for a first load, or as a toast for a later
                // page, so rows already shown stay on screen.
                if (!sendRequest(false, null, createCallbackFor("fetchUsers").withArgs(null, null, LOAD_INITIAL_CONTENT), response.error)) {
                    showStatus(errMsg, false);
                }
                break;
            case LOAD_MORE_ROWS:
                // The retry reuses the adapter's current afterId, which a failed page never moves,
                // so the same page is requested again.
                if (!sendRequest(false, null, createCallbackFor("fetchUsers").withArgs(null, adapter.cursors.afterId, LOAD_MORE_ROWS), response.error)) {
                    ViewUtils.showToast(getContext(), errMsg);
                }
                break;
        }
    }

    @Override
    public void onLastItemReached() {
        // A positive afterId means another page exists. For example, after a page that ends with
        // afterId 57, reaching the end fetches users after 57; once the cursor comes back as 0 or
        // less, scrolling to the end no longer loads anything.
        if (adapter.cursors.afterId > 0)
            fetchUsers(null, adapter.cursors.afterId, LOAD_MORE_ROWS);
    }

    @Override
    public void onDataLoadFinished() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreateView replaced the toolbar title with the likes title, so the host activity
        // restores its own title when this fragment goes away.
        if (getHelperActivity() instanceof ViewPostDetailActivity)
            ((ViewPostDetailActivity) getHelperActivity()).applyLocale();
    }

    /**
     * Item ids come from userId and stable ids are on, so each user is expected to appear only
     * once in the list.
     */
    private class UserAdapter extends DsApiAdapter {
        protected List<DsApiUserOverview> users = new ArrayList<>();
        protected DsApiCursors cursors = new DsApiCursors();

        public UserAdapter() {
            setHasStableIds(true);
        }

        public void setUsers(List<DsApiUserOverview> results, DsApiCursors cursors) {
            // Keeps the given list itself rather than a copy, so appendUsers later adds to it and
            // that list must be modifiable.
            users = results;
            this.cursors = cursors;
            notifyDataSetChanged();
        }

        public void appendUsers(List<DsApiUserOverview> users, DsApiCursors cursors) {
            this.users.addAll(users);
            // Only afterId is taken from a later page; the other cursor values keep what the
            // initial load set.
            this.cursors.afterId = cursors.afterId;
            // The new rows start at the old size. For example, 10 existing users plus 10 new ones
            // gives size 20, so 10 rows are inserted starting at position 10.
            notifyItemRangeInserted(this.users.size() - users.size(), users.size());
        }

        // DsApiAdapter implementation
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemUserBinding b = DataBindingUtil.inflate(LayoutInflater.from(PostDiscussionLikesFragment.this.getContext()), R.layout.item_user, parent, false);
            return new UserViewHolder(b);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Binds only this adapter's own holders; any other holder is left to the superclass
            // call above.
            if (holder instanceof UserViewHolder)
                ((UserViewHolder) holder).bind(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public long getItemId(int position) {
            return users.get(position).userId;
        }

        private class UserViewHolder extends RecyclerView.ViewHolder {
            ItemUserBinding binding;

            public UserViewHolder(ItemUserBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(DsApiUserOverview user) {
                binding.setSubtitle(user.displayName);
                binding.setImages(user.profilePictureImages);
                // The user id is passed as the image version for the profile picture binding.
                binding.setImageVersion(user.userId);
            }
        }
    }
}
