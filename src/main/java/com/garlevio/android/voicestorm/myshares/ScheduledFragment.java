package com.garlevio.android.voicestorm.myshares;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.activity.SharePostTaskFragment;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tab listing scheduled shares. The list is shown after one load of the shares' missing posts.
 */
public class ScheduledFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * This tag string is built from the class name plus a suffix.
     */
    public static final String FRAGMENT_TAG = ScheduledFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private RecyclerView shareList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tab's own layout is set into the progress fragment's root before the list inside it
        // is looked up.
        setMenuState(R.layout.fragment_shares_scheduled);

        shareList = (RecyclerView) findViewInRoot(R.id.shares_list);
        shareList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs every time the tab becomes visible, including when the user comes back from
        // the detail screen. The cached list is reused unless Caches reports it stale.
        fetchShares(true);
    }

    @Keep
    private void fetchShares(boolean showSpinner) {
        if (Caches.isScheduledSharesStale()) {
            // The force flag is cleared before the request goes out, so the next resume does not
            // start a second fetch. onScheduledShares sets it again on failure so that a later
            // attempt refetches.
            Caches.setScheduledSharesForceRefresh(false);
            showStatus(null, showSpinner);

            long currentUserId = DsApiHelper.getInstance(getActivity()).getCurrentUser().getUserId();
            MySharesTaskFragment.obtain(getFragmentManager()).fetchScheduledShares(
                    currentUserId,
                    FragmentCallback.forMethod("onScheduledShares").withTarget(this));
        } else {
            // loadMissingPosts returns true when it has started a post load. In that case
            // showShares waits for onLoadPosts.
            if (!loadMissingPosts(Caches.getScheduledShares())) {
                showShares();
            }
        }
    }

    @Keep
    private void onScheduledShares(DsApiResponse<DsApiScheduledShares> response) {
        // The status set by fetchShares is cleared whether or not the fetch succeeded.
        showStatus(null, false);
        if (DsApiUtilities.isSuccessful(response)) {
            // Shares are stored before posts are checked, because loadMissingPosts and showShares
            // both read the list back from Caches.
            Caches.putScheduledShares(response.result.shares);
            if (!loadMissingPosts(Caches.getScheduledShares())) {
                showShares();
            }
        } else {
            Caches.setScheduledSharesForceRefresh(true);
            sendRequest(
                    true,
                    getString(R.string.shares_load_error_default),
                    createCallbackFor("fetchShares").withArgs(true),
                    response.error);
        }
    }

    /**
     * Collects the post id of every share whose post is not cached and requests them all in one
     * load. For example, shares of posts A (cached), B and C give [B, C], a load is started, and
     * the method returns true. Two shares of the same uncached post add its id twice.
     */
    private boolean loadMissingPosts(List<DsApiScheduledShare> shares) {
        ArrayList<String> missingIds = new ArrayList<>();
        for (DsApiScheduledShare share: shares) {
            if (!Caches.hasPost(share.postId)) {
                missingIds.add(share.postId);
            }
        }

        if (!missingIds.isEmpty()) {
            PostTaskFragment.obtain(getFragmentManager()).loadPosts(
                    missingIds,
                    createCallbackFor("onLoadPosts"));
        }

        return !missingIds.isEmpty();
    }

    @Keep
    private void onLoadPosts(DsApiResponse<DsApiPosts> response, List<String> missingIds) {
        if (DsApiUtilities.isSuccessful(response)) {
            Caches.putPosts(response.result.posts);
            // Show the list once the posts are stored. A post the server did not return stays
            // missing, and its row shows no title.
            showShares();
        } else {
            // The retry calls fetchShares(true). The share cache is not stale at this point, so
            // the retry repeats the missing-post check rather than the share fetch.
            sendRequest(
                    true,
                    getString(R.string.shares_load_error_default),
                    createCallbackFor("fetchShares").withArgs(true),
                    response.error);
        }
    }

    private void showShares() {
        List<DsApiScheduledShare> shares = Caches.getScheduledShares();

        // A null or empty list shows the empty message and hides the list. Otherwise a new adapter
        // is built over the current cached list.
        if (shares == null || shares.isEmpty()) {
            showStatus(getString(R.string.shares_scheduled_empty), false);
            shareList.setVisibility(View.GONE);
        } else {
            showStatus(null, false);
            shareList.setVisibility(View.VISIBLE);
            shareList.setAdapter(new ScheduledSharesAdapter(getActivity(), shares));
        }
    }

    public void openShareDetail(int shareIndex, DsApiScheduledShare share) {
        // These are the keys ScheduledDetailFragment.loadShare reads from its arguments.
        Bundle extras = BundleBuilder.fromPairs(new String[0])
                .putLong("com.garlevio.android.voicestorm.ShareId", share.id)
                .putString("com.garlevio.android.voicestorm.PostId", share.postId)
                .getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ScheduledDetail, extras);
    }

    public void openScheduleOptions(int shareIndex, DsApiScheduledShare share) {
        // These are the same argument keys as the reschedule in ScheduledDetailFragment. The
        // share's nextShareDate is used as both the current date and the original date.
        Bundle args = BundleBuilder.fromPairs(new String[0])
                .putLong(ScheduledOptionsDialogFragment.DATE_KEY, share.nextShareDate.getTime())
                .putLong(SharePostTaskFragment.ORIGINAL_SCHEDULED_DATE_KEY, share.nextShareDate.getTime())
                .putLongArray("SHARE_IDS", new long[] {share.id})
                .putBoolean("NO_CONFIRMATION", true)
                .getBundle();
        SharePostTaskFragment.obtain(getFragmentManager()).scheduleShare(
                args,
                FragmentCallback.forMethod("onScheduledOptions").withTarget(this));
    }

    @Keep
    public void onScheduledOptions(Bundle args) {
        // The schedule has changed, so the cached list is marked stale and fetched again with a
        // spinner.
        Caches.setScheduledSharesForceRefresh(true);
        fetchShares(true);
    }

    @Override
    public void onRefresh() {
        Caches.setScheduledSharesForceRefresh(true);
        // A pull to refresh always refetches, but passes false so showStatus gets no spinner.
        fetchShares(false);
    }


    private class ScheduledSharesAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<DsApiScheduledShare> shares;

        private int padding;

        private ScheduledSharesAdapter(Context context, List<DsApiScheduledShare> shares) {
            this.context = context;
            this.shares = shares;

            // With stable ids, each row is keyed by its share id through getItemId.
            setHasStableIds(true);

            // The 8dp padding is converted to pixels once and reused for the first and last rows.
            padding = Utilities.dpToPx(this.context, 8.0F);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scheduled, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DsApiScheduledShare share = shares.get(position);
            // The post may be null if the server did not return it. bind handles that case.
            DsApiPost post = Caches.getPost(share.postId);
            ((ShareViewHolder) holder).bind(share, post);
        }

        @Override
        public long getItemId(int position) {
            DsApiScheduledShare share = shares.get(position);
            // A null share in the list gets RecyclerView.NO_ID instead of an id.
            return share != null ? share.id : RecyclerView.NO_ID;
        }

        @Override
        public int getItemCount() {
            return shares.size();
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout channelIcons;
            private TextView titleView;
            private TextView dateView;
            private Button editButton;

            public ShareViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not when the holder is
                        // created, so a recycled holder opens the share it currently shows.
                        int index = getAdapterPosition();
                        openShareDetail(index, shares.get(index));
                    }
                });

                channelIcons = (LinearLayout) itemView.findViewById(R.id.share_channel_icons);
                titleView = (TextView) itemView.findViewById(R.id.post_title);
                dateView = (TextView) itemView.findViewById(R.id.scheduled_date);
                editButton = (Button) itemView.findViewById(R.id.scheduled_edit);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = getAdapterPosition();
                        openScheduleOptions(index, shares.get(index));
                    }
                });
            }

            public void bind(DsApiScheduledShare share, DsApiPost post) {
                // A recycled holder still has the previous share's icons, so they are cleared
                // before new ones are added.
                channelIcons.removeAllViews();
                List<DsApiUserChannel> userChannels = DsApiCurrentUser.getInstance().getUserChannels(share.userChannelIds);
                ChannelTypeHelper.addChannelIcons(context, channelIcons, ChannelTypeHelper.getUserChannelProviders(userChannels), true);
                // post is null when the server did not return it for this share.
                titleView.setText(post != null ? post.title : null);
                Date nextShareDate = Utilities.firstNonNull(share.shareDates);
                String nextShareDateText = context.getString(
                        R.string.shares_scheduled_when,
                        DateTimeUtils.Scheduled.format(getContext(), nextShareDate));
                dateView.setText(nextShareDateText);

                // Only the first and last rows get the 8dp vertical padding, and every other row
                // has it reset to 0 because holders are reused. For example, with 3 shares, row 0
                // gets top padding, row 2 gets bottom padding and row 1 gets none. A single share
                // gets both.
                int index = getAdapterPosition();
                int paddingTop = index == 0 ? padding : 0;
                int paddingBottom = index == shares.size() - 1 ? padding : 0;
                itemView.setPadding(itemView.getPaddingLeft(), paddingTop, itemView.getPaddingRight(), paddingBottom);
            }
        }
    }
}
