/*
 * Shows manager broadcasts as a paged list, with a compose action in the options menu. On creation
 * it either shows the cached broadcasts or requests the first page of 50 through
 * BroadcastComposeTaskFragment, whose reply reaches onManagerBroadcasts by method name. When the
 * list scrolls to its end, the adapter asks for the next page, and that reply arrives in
 * onMoreBroadcasts. Both replies feed showBroadcasts, which writes Caches, switches between the
 * list and the empty card, and advances the static nextOffset used for the next page request. Rows
 * are read from Caches by the inner adapter, and tapping a row opens the report for that broadcast
 * id.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.databinding.ItemManagerBroadcastBinding;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;
import com.seasons52.team.R;

import java.util.List;

public class ManagerBroadcastFragment extends ProgressFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag identifying this fragment in its activity.
     */
    public static final String FRAGMENT_TAG = ManagerBroadcastFragment.class.getSimpleName()
        + ".FRAGMENT_TAG";

    /**
     * Request ids select both the callback method and the Caches operation in
     * fetchManagerBroadcast and showBroadcasts; their values only need to differ from each other.
     */
    private static final int FETCH_MANAGER_BROADCASTS_ID = 0x20045;
    private static final int LOAD_MORE_BROADCASTS_ID = 0x35427;

    // view type of a broadcast row
    private static final int ITEM_TYPE_BROADCAST = 0;
    // media kinds shown in a broadcast row
    private static final int MEDIA_TYPE_SNIPPET = 1;
    private static final int MEDIA_TYPE_IMAGE = 2;

    private RecyclerView listView;
    private CardView emptyCard;
    /**
     * Offset for the next page, kept one past the number of broadcasts loaded so far. Being
     * static, it is shared by every instance of this fragment and keeps its value after the
     * fragment is destroyed.
     */
    private static int nextOffset = 0;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setMenuState(R.layout.fragment_manager_broadcast);
        setHasOptionsMenu(true);

        // The list needs its layout manager before showBroadcasts can attach an adapter further
        // down in this method.
        listView = (RecyclerView) findViewInRoot(R.id.manager_broadcast_listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        emptyCard = (CardView) findViewInRoot(R.id.empty_card);

        final DsApiUserPermissions permissions = DsApiCurrentUser.getInstance().getPermissions();
        final DsApiUserPrivileges privileges = DsApiCurrentUser.getInstance().getPrivileges();
        final DsApiPrivateMobileCommunityInfo communityInfo = DsApiSettings.getInstance().getPrivateMobileCommunityInfo();
        if (!permissions.editBroadcast
            && communityInfo.isOrganizationalHierarchyEnabled
            && privileges.canManageOrganization) {
        }

        // A stale cache shows the loading status and goes to the network. Otherwise the cached
        // list goes straight through the same path a first-page reply would take.
        if (Caches.isBroadcastsStale()) {
            showStatus(getResources().getString(R.string.manager_broadcast_loading_message), true);
            fetchManagerBroadcast(FETCH_MANAGER_BROADCASTS_ID);
        } else {
            showBroadcasts(Caches.getBroadcasts(), FETCH_MANAGER_BROADCASTS_ID);
        }

        return getRootView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_manager_broadcast, menu);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the compose item is handled here. Any other item's result comes from the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_manager_broadcast_compose:
                launchComposeActivity();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onMenuHidden() {
        super.onMenuHidden();

        FlurryEventEnum.ViewedManagerBroadcast.log();

        getActivity().setTitle(getString(R.string.title_activity_manager_broadcast));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the first page, which replaces the cached list and the
        // adapter and resets nextOffset.
        fetchManagerBroadcast(FETCH_MANAGER_BROADCASTS_ID);
    }

    private void launchComposeActivity() {
        final Intent broadcastIntent = new Intent(getActivity(), BroadcastComposeActivity.class);

        startActivity(broadcastIntent);
    }

    @Keep
    private void fetchManagerBroadcast(final int requestId) {

        switch(requestId) {
            case FETCH_MANAGER_BROADCASTS_ID:
                BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).loadManagerBroadcasts(
                    createCallbackFor("onManagerBroadcasts"), 0, 50);
                break;

                case LOAD_MORE_BROADCASTS_ID:
                    BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).loadManagerBroadcasts(
                        createCallbackFor("onMoreBroadcasts"), nextOffset, 50);
                    break;
        }
    };

    @Keep
    private void onManagerBroadcasts(final DsApiResponse<DsApiBroadcastInfoList> result) {
        if (DsApiUtilities.isSuccessful(result)) {
            showBroadcasts(result.result.broadcasts, FETCH_MANAGER_BROADCASTS_ID);
        } else {
            // The default error status is shown only when sendRequest returns false.
            if(!sendRequest(false, null, createCallbackFor("fetchManagerBroadcast").withArgs(FETCH_MANAGER_BROADCASTS_ID), result.error)) {
                showStatus(getResources().getString(R.string.manager_broadcast_error_default), false);
            }
        }
    }

    /**
     * Next-page reply. An empty page only hides the footer spinner and leaves the cache and
     * nextOffset unchanged, so reaching the end again requests the same offset.
     */
    @Keep
    private void onMoreBroadcasts(final DsApiResponse<DsApiBroadcastInfoList> result) {
        if(DsApiUtilities.isSuccessful(result)) {
            if(result.result.broadcasts.size() != 0) {
                showBroadcasts(result.result.broadcasts, LOAD_MORE_BROADCASTS_ID);
            } else {
                
                final View loadingLayout = findViewInRoot(R.id.lower_broadcast_loading);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            // A failed next page hands sendRequest the default error message and a callback that
            // repeats the LOAD_MORE request at the current nextOffset.
            sendRequest(true,
                getString(R.string.manager_broadcast_error_default),
                createCallbackFor("fetchManagerBroadcast").withArgs(LOAD_MORE_BROADCASTS_ID), result.error);
        }
    }

    /**
     * Visibility is decided from the list passed in before the request id is checked. For
     * LOAD_MORE that list is only the new page, and onMoreBroadcasts passes it here only when it
     * is non-empty.
     */
    private void showBroadcasts(final List<DsApiBroadcastInfo> broadcasts, final int requestId) {
        emptyCard.setVisibility((broadcasts != null && !broadcasts.isEmpty()) ? View.GONE : View.VISIBLE);
        listView.setVisibility((broadcasts != null && !broadcasts.isEmpty()) ? View.VISIBLE : View.GONE);

        switch(requestId) {
            case FETCH_MANAGER_BROADCASTS_ID:
                Caches.putBroadcasts(broadcasts);
                showStatus(null, false);
                // Example: a first page of 50 broadcasts sets nextOffset to 51, and a null or
                // empty page sets it to 1.
                nextOffset = (broadcasts != null ? broadcasts.size() : 0) + 1;

                // A new adapter is created only when there are rows. It reads its list from
                // Caches, which was filled just above.
                if(broadcasts != null && !broadcasts.isEmpty()) {
                    final ManagerBroadcastFragment.BroadcastListAdapter adapter = new ManagerBroadcastFragment.BroadcastListAdapter(getActivity());
                    listView.setAdapter(adapter);
                }
                break;

            case LOAD_MORE_BROADCASTS_ID:
                // The footer spinner shown by onLastItemReached is hidden here once the page has
                // arrived.
                Caches.appendBroadcasts(broadcasts);
                final View lowerLoadingLayout = findViewInRoot(R.id.lower_broadcast_loading);
                lowerLoadingLayout.setVisibility(View.GONE);
                final RecyclerView.Adapter broadcastListAdapter = listView.getAdapter();
                if(broadcastListAdapter != null) {
                    // nextOffset - 1 is the adapter position of the first new row. Example: after
                    // a first page of 50, nextOffset is 51, so 20 new rows are reported as
                    // inserted at position 50, and nextOffset then becomes 71.
                    broadcastListAdapter.notifyItemRangeInserted(nextOffset - 1, broadcasts.size());
                }
                nextOffset += broadcasts.size();
                break;
        }
    }

    /**
     * Row source for the list. It registers itself as its own event listener so that reaching the
     * last row starts the next-page request.
     */
    private class BroadcastListAdapter extends DsApiAdapter implements DsApiAdapter.EventListener {
        private final LayoutInflater inflater;
        private List<DsApiBroadcastInfo> broadcasts;

        public BroadcastListAdapter(final Context context) {
            inflater = LayoutInflater.from(context);
            // Rows come from Caches.getBroadcasts(), read once here.
            broadcasts = Caches.getBroadcasts();
            setEventListener(this);
        }

        @Override
        public void onLastItemReached() {
            // The footer spinner is made visible before the request and is hidden again by
            // showBroadcasts or onMoreBroadcasts.
            final View loadingLayout = findViewInRoot(R.id.lower_broadcast_loading);
            loadingLayout.setVisibility(View.VISIBLE);



            fetchManagerBroadcast(LOAD_MORE_BROADCASTS_ID);
        }

        @Override
        public void onDataLoadFinished() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Only ITEM_TYPE_BROADCAST produces a holder. Any other view type returns null.
            RecyclerView.ViewHolder viewHolder = null;

            switch(viewType) {
                case ITEM_TYPE_BROADCAST:
                    viewHolder = new BroadcastViewHolder(ItemManagerBroadcastBinding.inflate(inflater));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            switch(holder.getItemViewType()) {
                case ITEM_TYPE_BROADCAST:
                    final BroadcastViewHolder broadcastViewHolder = (BroadcastViewHolder)holder;

                    // A null entry skips bind, so the recycled holder keeps whatever it showed
                    // before.
                    final DsApiBroadcastInfo broadcastInfo = broadcasts.get(position);
                    if(broadcastInfo != null) {
                        broadcastViewHolder.bind(broadcastInfo);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list read in the constructor, so it grows only if that list
            // object itself grows.
            return broadcasts.size();
        }


        /**
         * Row holder that keeps the bound broadcast id, so the row click knows which report to
         * open.
         */
        class BroadcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ItemManagerBroadcastBinding binding;
            private long broadcastId;

            public BroadcastViewHolder(ItemManagerBroadcastBinding itemBinding) {
                super (itemBinding.getRoot());
                this.binding = itemBinding;

                this.binding.getRoot().setOnClickListener(this);
            }

            /**
             * Each part sets its visibility in both branches because holders are reused for
             * different broadcasts.
             */
            private void bind(final DsApiBroadcastInfo broadcastInfo) {
                broadcastId = broadcastInfo.id;
                binding.setBroadcastInfo(broadcastInfo);
                bindPriority(broadcastInfo);
                // With at least one post, the first post is shown as a snippet. Otherwise the
                // whole content area is hidden.
                if(broadcastInfo.posts != null && !broadcastInfo.posts.isEmpty()) {
                    binding.contentLayout.setVisibility(View.VISIBLE);
                    bindMedia(broadcastInfo, MEDIA_TYPE_SNIPPET);

                } else {
                    binding.contentLayout.setVisibility(View.GONE);
                }
                // Any non-null images map shows the image view, even when it is empty. In that
                // case the lookup in bindMedia finds no thumbnail.
                if(broadcastInfo.images != null) {
                    bindMedia(broadcastInfo, MEDIA_TYPE_IMAGE);

                } else {
                    binding.snippetImage.setVisibility(View.GONE);
                }
                // The date text is reused to show the attached document count through a plural
                // resource. Example: 3 documents picks the plural form for 3.
                if(broadcastInfo.documents != null && broadcastInfo.documents.size() != 0) {
                    binding.dateText.setVisibility(View.VISIBLE);
                    binding.dateText.setText(getResources().getQuantityString(
                        R.plurals.broadcasts_documents_attached_count, broadcastInfo.documents.size(),
                        broadcastInfo.documents.size()));
                } else {
                    binding.dateText.setVisibility(View.GONE);
                }
            }

            private void bindMedia(final DsApiBroadcastInfo broadcastInfo, final int mediaType) {
                switch(mediaType) {
                    case MEDIA_TYPE_SNIPPET:
                        binding.includedSnippet.snippetView.setVisibility(View.VISIBLE);
                        binding.includedSnippet.snippetView.bindOverview(broadcastInfo.posts.get(0));
                        break;

                    case MEDIA_TYPE_IMAGE:
                        binding.snippetImage.setVisibility(View.VISIBLE);
                        final PicassoHelper picassoHelper = PicassoHelper.getInstance(getContext());
                        final com.garlevio.dsapi.v1.type.DsApiImageInfo thumbImage = broadcastInfo.images != null ?
                            broadcastInfo.images.get("Square80") : null;
                        picassoHelper.loadImage(binding.snippetImage, null, thumbImage);
                        break;
                }

            }

            /**
             * Normal priority maps to 0. Any other priority looks up a drawable named
             * "ic_priority_" plus the lowercased priority string, so a priority of "High" looks up
             * "ic_priority_high". Only a positive id shows the icon, and the method returns true
             * exactly then.
             */
            private boolean bindPriority(final DsApiBroadcastInfo broadcastInfo) {
                boolean minicard = false;
                int resId = broadcastInfo.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Normal ?
                    0 :
                    Utilities.getResourceId(getContext(), "ic_priority_" + broadcastInfo.priority.toLowerCase(), "drawable");
                if (resId > 0) {
                    minicard = true;
                    binding.priorityIcon.setVisibility(View.VISIBLE);
                    binding.priorityIcon.setImageDrawable(Utilities.loadDrawable(getContext(), resId));
                } else {
                    binding.priorityIcon.setImageDrawable(null);
                    binding.priorityIcon.setVisibility(View.GONE);
                }
                return minicard;
            }

            @Override
            public void onClick(final View view) {
                // Ids of 0 or less open nothing. The id goes into the extras under the key that
                // ManagerBroadcastReportFragment reads in onCreate.
                if(0 < broadcastId) {
                    ActivityHelper.startActivity(getContext(), ActivityHelper.ActivityType.ManagerBroadcastReport,
                        BundleBuilder.fromPairs().putLong("com.garlevio.android.voicestorm.BroadcastId", broadcastId).getBundle());
                }
            }
        }
    }
}
