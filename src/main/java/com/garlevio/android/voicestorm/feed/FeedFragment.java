/*
 * Shows a scrolling list of posts that comes either from subscribed categories or from named
 * streams, depending on the community info, with a toolbar spinner to switch between them,
 * swipe-to-refresh, paging at the end of the list, and search results in the same list. Control
 * runs from onFragmentReady or onResume into fetchStreamOrCategories, which refreshes category or
 * stream metadata when Caches says it is stale, installs the spinner, and lets the selection start
 * loadStream or loadCategoryPosts. Their responses return through callbacks looked up by method
 * name via createCallbackFor, so the @Keep names must match those strings. Posts, selections and
 * the search query all live in the shared Caches store, which PostAdapter reads directly. The
 * streamMode field records whether the fragment is showing the feed or search and survives
 * recreation through the saved state.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.NotificationSummaryView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.databinding.FragmentFeedBinding;
import com.garlevio.android.voicestorm.databinding.ItemFeedBinding;
import com.garlevio.android.voicestorm.databinding.ItemSearchBinding;
import com.garlevio.android.voicestorm.jobs.HidePostJob;
import com.garlevio.android.voicestorm.jobs.LikePostJob;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.submit.SubmitPostOptionFragment;
import com.garlevio.android.voicestorm.subscriptions.SpinnerAdapter;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionsTaskFragment;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiPostStreamDefinition;
import com.garlevio.dsapi.v1.type.DsApiPostStreamDefinitions;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, DsApiAdapter.EventListener, HomeActivity.SearchListener {

    /**
     * Tag built from the class's simple name, giving "FeedFragment.FRAGMENT_TAG".
     */
    public static final String FRAGMENT_TAG = FeedFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Static, so every instance shares it; it is reassigned from DsApiSettings in each
     * onCreateView and read to choose between the category path and the stream path, so it is null
     * until a view has been created once.
     */
    private static DsApiCommunityInfo communityInfo;

    private FragmentFeedBinding binding;
    /**
     * Registered with Caches as a notification observer while the view exists; onRefresh also
     * marks it as loading.
     */
    NotificationSummaryView notificationSummary;

    /**
     * Toolbar spinner installed by setupStreamSpinner or setupCategorySpinner; its parent view is
     * hidden in onProgressHidden and shown again in refreshPosts.
     */
    private Spinner spinner;
    /**
     * 0 before any load, 1 while showing search results, 2 once fetchStreamOrCategories has run;
     * onFragmentReady treats 0 and 2 alike as feed mode.
     */
    private int streamMode = 0;
    /**
     * Offset of the next category page. The first page sets it to its size plus one and later
     * pages add their size, so a first page of 25 gives 26 and a following page of 25 gives 51.
     */
    private Integer categoryOffset = 0;
    /**
     * Same bookkeeping as categoryOffset, but for the selected stream and updated by onStream and
     * onMoreStreams.
     */
    private Integer streamOffset = 0;
    /**
     * Set when a paging response comes back with no posts, which stops onLastItemReached;
     * loadStream and loadCategoryPosts clear it for a new first page.
     */
    private boolean reachedEnd;
    /**
     * Flattened spinner list from setupCategorySpinner; onItemSelected compares positions against
     * its size, so it must be set before a category selection arrives.
     */
    private List<DsApiCategory> categories;

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putInt("SAVE_STATE", streamMode);
    }

    /**
     * Builds the list and its adapter, restores streamMode, applies a stream name passed in the
     * arguments, and hooks up the notification summary. The binding root goes to setContentView,
     * while the view handed back is the base class's getRootView().
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FragmentFeedBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        binding.setFragment(this);

        setHasOptionsMenu(true);

        // The estimated width is passed to every PostHolder.bind through the adapter, where
        // PostView uses it to size images.
        int imageWidth = getHelperActivity().estimateViewWidth(binding.feedList, container);
        PostAdapter adapter = new PostAdapter(getContext(), imageWidth);
        binding.setAdapter(adapter);
        // Makes onLastItemReached and onDataLoadFinished on this fragment the adapter's event
        // callbacks.
        adapter.setEventListener(this);

        // When the fragment is recreated during a search, onFragmentReady runs the saved query again.
        if (savedInstanceState != null) {
            streamMode = savedInstanceState.getInt("SAVE_STATE", 0);
        }

        // Selecting the named stream in Caches happens before any spinner exists;
        // setupStreamSpinner later reads the selected index from Caches for its initial position.
        Bundle extras = getArgs();
        String streamRefName = extras.getString("com.garlevio.android.voicestorm.StreamRefName");
        if (!TextUtils.isEmpty(streamRefName)) {
            Caches.selectStreamReferenceName(streamRefName); // select the stream named in the extras
        }

        notificationSummary = (NotificationSummaryView) binding.getRoot().findViewById(R.id.broadcast_summary);
        // Tapping the summary's "now" action opens the notifications screen.
        notificationSummary.setEventListener(new NotificationSummaryView.EventListener() {
            @Override
            public void onNowClick(View view) {
                ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Notifications, null);
            }
        });
        Caches.addNotificationObserver(notificationSummary);

        // Read again on each view creation, so the category-or-stream decision follows the current
        // settings.
        communityInfo = DsApiSettings.getInstance().getCommunityInfo();

        return getRootView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_feed, menu);

        boolean canPost = DsApiCurrentUser.getInstance().getPrivileges().canSubmitPosts;
        menu.findItem(R.id.menu_feed_new_post).setVisible(canPost);

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).attachSearchView(menu.findItem(R.id.menu_feed_search), this);
        }

        if (getHelperActivity() != null) {
            getHelperActivity().updateToolbarTint();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getHelperActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_feed_new_post) {
            getFragmentManager()
                    .beginTransaction()
                    .add(SubmitPostOptionFragment.create(), null)
                    .commit();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is shown on resume, outside search, until a load clears it.
        if (streamMode != 1) {
            showStatus(null, true);
        }

        if (streamMode == 2) {
            fetchStreamOrCategories();
        }
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();

        FlurryEventEnum.ViewedFeed.log();

        updateNotificationSummary();

        if (streamMode == 2 || streamMode == 0) {
            fetchStreamOrCategories();
        } else if (streamMode == 1) {
            onSearchStart(HomeActivity.getSearchQuery(getHelperActivity()));
        }
    }

    @Override
    protected void onProgressHidden() {
        super.onProgressHidden();
        if (spinner != null) {
            View toolbar = (View) spinner.getParent();
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * If subscription model: fetch category list
     * If stream model: fetch stream list
     */
    @Keep
    public void fetchStreamOrCategories() {
        // Switches to feed mode first, so calling this from search (empty query, collapse,
        // refresh) leaves search behind. When metadata is stale it is fetched asynchronously and
        // the callback continues the chain; when it is current and no spinner is installed, the
        // spinner is built and its selection listener drives the load; when a spinner already
        // exists, cached posts are shown again without a request.
        streamMode = 2;
        if (communityInfo.useCategoriesForContent) {
            if (Caches.shouldRefreshCategories()) {
                DsApiCurrentUser user = DsApiCurrentUser.getInstance();
                SubscriptionsTaskFragment taskFragment = SubscriptionsTaskFragment.getOrCreate(getFragmentManager());
                // The response arrives in onUserSubscriptions.
                taskFragment.fetchUserSubscriptions(createCallbackFor("onUserSubscriptions"), user.getUserId());
            } else {
                if (ToolbarSpinnerAdapter.findToolbarSpinner(activity) == null) {
                    setupCategorySpinner();
                } else {
                    refreshPosts(false, false);
                }
            }
        } else {
            if (Caches.isStreamDefinitionsStale()) {
                FeedTaskFragment feedTaskFragment = FeedTaskFragment.obtain(getFragmentManager());
                // The response arrives in onStreamDefinitions.
                feedTaskFragment.loadStreamDefinitions(createCallbackFor("onStreamDefinitions"));
            } else {
                if (ToolbarSpinnerAdapter.findToolbarSpinner(activity) == null) {
                    setupStreamSpinner();
                } else {
                    // The second argument of refreshPosts tells it which count to use for the
                    // empty-list message: stream definitions here, categories in the branch above.
                    refreshPosts(false, true);
                }
            }
        }
    }

    private void updateNotificationSummary() {
        // A stale summary is requested under NotificationSummaryView's shared request id;
        // otherwise the cached one is bound at once.
        if (Caches.isSummaryStale()) {
            NotificationTaskFragment.fetchNotificationSummary(getContext(), NotificationSummaryView.summaryRequestId);
        } else {
            notificationSummary.bindSummary(Caches.getSummary());
        }
    }

    /**
     * List of streams has been received, so kick off the fetching of the initial post data.
     */
    @Keep
    private void onStreamDefinitions(DsApiResponse<DsApiPostStreamDefinitions> response) {
        // On success the definitions are cached together with the private mobile community info
        // and the spinner is built. On failure cached streams and posts are dropped and the error
        // is passed to sendRequest with onRefresh as its callback.
        if (DsApiUtilities.isSuccessful(response)) {
            // This local shadows the static communityInfo field and has a different type, so the
            // static field is left untouched here.
            DsApiPrivateMobileCommunityInfo communityInfo = DsApiHelper.getInstance(getContext()).getSettings().getPrivateMobileCommunityInfo();
            Caches.putStreamDefinitions(response.result.streams, communityInfo);
            setupStreamSpinner();
        } else {
            Caches.clearStreams();
            Caches.clearPosts();
            sendRequest(true, getString(R.string.feed_stream_load_error_default), createCallbackFor("onRefresh"), response.error);
        }
    }

    @Keep
    private void onUserSubscriptions(DsApiResponse<DsApiCategories> response) {
        // On success the subscription flag and categories are cached before the spinner is built.
        // With zero categories no spinner is installed and no posts load; the empty layout is
        // shown instead, and its manage button stays visible only while category subscription is
        // enabled. On failure sendRequest gets fetchStreamOrCategories as its callback, so the
        // whole chain can start over.
        if (DsApiUtilities.isSuccessful(response)) {
            showStatus(null, false);
            Caches.setCategorySubscriptionEnabled(response.result.enableCategorySubscription);
            Caches.putCategories(response.result);

            if (response.result.categories.size() == 0) {
                binding.emptySubscriptionsLayout.setVisibility(View.VISIBLE);
                if (!Caches.isCategorySubscriptionEnabled()) {
                    binding.manageSubscriptionButton.setVisibility(View.GONE);
                }
                binding.manageSubscriptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ManageFeedActivity, null);
                    }
                });
            } else {
                setupCategorySpinner();
            }
        } else {
            sendRequest(false, null, createCallbackFor("fetchStreamOrCategories"), response.error);
        }
    }

    /**
     * Set up stream spinner
     */
    void setupStreamSpinner() {
        // Runs only while the fragment is visible to the user, so a hidden fragment installs no
        // spinner. With no cached definitions a single placeholder entry is shown. The drop-down
        // width is three quarters of the shortest screen side, so 1080 pixels gives 810.
        if (getUserVisibleHint()) {
            getActivity().setTitle(null);
            spinner = ToolbarSpinnerAdapter.installSpinner(activity);
            if (spinner != null) {
                spinner.setOnItemSelectedListener(this);
                List<DsApiPostStreamDefinition> list = Caches.getStreamDefinitions();
                // Handle empty state case.
                if (list == null) {
                    list = new ArrayList<>(1);
                    DsApiPostStreamDefinition def = new DsApiPostStreamDefinition();
                    def.friendlyName = getString(R.string.feed_empty_spinner_feed);
                    list.add(def);
                }
                ToolbarSpinnerAdapter<DsApiPostStreamDefinition> adapter =
                        new ToolbarSpinnerAdapter<>(activity.getSupportActionBar().getThemedContext(),
                                list, false, new ToolbarSpinnerAdapter.Delegate<DsApiPostStreamDefinition>() {
                            @Override
                            public CharSequence getDisplayText(DsApiPostStreamDefinition stream) {
                                return stream.friendlyName;
                            }
                        });
                spinner.setAdapter(adapter);
                spinner.setDropDownWidth(Utilities.getShortestScreenSide(getContext()) * 3 / 4);
                // The initial position comes from Caches, which keeps the selection across view
                // recreation and honours a stream named in the arguments.
                spinner.setSelection(Caches.getSelectedStreamIndex());
            }
        }
    }

    /**
     * Set up category spinner
     */
    public void setupCategorySpinner() {
        // Same visibility rule and placeholder as setupStreamSpinner. Categories are flattened one
        // level deep, each parent followed by its direct children: A with children A1 and A2, then
        // B, becomes [A, A1, A2, B]. Deeper descendants are not added.
        if (getUserVisibleHint()) {
            getActivity().setTitle(null);
            spinner = ToolbarSpinnerAdapter.installSpinner(activity);
            if (spinner != null) {
                spinner.setOnItemSelectedListener(this);
                List<DsApiCategory> list = Caches.getSortedCategories();
                // Handle empty state case.
                if (list == null) {
                    list = new ArrayList<>();
                    DsApiCategory category = new DsApiCategory();
                    category.name = getString(R.string.feed_empty_spinner_feed);
                    list.add(category);
                }
                //Flatten parent and children
                categories = new ArrayList<>();
                for (DsApiCategory category : list) {
                    categories.add(category);
                    if (category.childCategories != null && category.childCategories.size() != 0) {
                        for (DsApiCategory child : category.childCategories) {
                            categories.add(child);
                        }
                    }
                }
                SpinnerAdapter adapter = new SpinnerAdapter(
                        activity.getSupportActionBar().getThemedContext(), categories);
                spinner.setAdapter(adapter);
                spinner.setDropDownWidth(Utilities.getShortestScreenSide(getContext()) * 3 / 4);
                // Positions in the cached category index refer to the flattened list built above.
                spinner.setSelection(Caches.getSelectedCategoryIndex());
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // User selected something from the dropdown.
        if (communityInfo.useCategoriesForContent) {
            // if user selects the last item, it's the shortcut to manage the feeds.
            if (position == categories.size()) {
                // The manage entry is acted on only when subscription is enabled. The selection is
                // first moved back to the cached category so the spinner does not stay on the
                // shortcut, then the manage screen opens.
                if (Caches.isCategorySubscriptionEnabled()) {
                    spinner.setSelection(Caches.getSelectedCategoryIndex());
                    ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ManageFeedActivity, null);
                }
            } else {
                // The select call is the left operand, so it always runs and records the new
                // index. A full load with a progress message follows when it returns true or the
                // cached selection is flagged fresh; otherwise the cached posts are shown again.
                if (Caches.selectCategoryIndex(position) || Caches.isCategorySelectionFresh()) {
                    loadCategoryPosts(getString(R.string.feed_progress_loading_feed, Caches.getSelectedCategoryName()), true);
                } else {
                    refreshPosts(false, false);
                }
            }
        } else {
            // Same rule as the category branch, applied to the stream selection.
            if (Caches.selectStream(position) || Caches.isStreamFresh()) {
                loadStream(getString(R.string.feed_progress_loading_feed, Caches.getSelectedStreamReferenceName()), true);
            } else {
                refreshPosts(false, true);
            }
        }
    }

    /**
     * Kick off loading a stream.
     */
    public void loadStream(@Nullable String message, boolean showProgressBar) {
        // Starts the first page of the selected stream with offset 0 and a page size of 25. The
        // response goes to onStream, which checks the stream name against the current selection so
        // that a late reply for an earlier stream is dropped.
        showStatus(message, showProgressBar);

        reachedEnd = false;
        streamOffset = 0;

        FeedTaskFragment.obtain(getFragmentManager())
                .loadStream(Caches.getSelectedStreamReferenceName(), streamOffset, 25, createCallbackFor("onStream"));
    }

    /**
     * Kick off loading posts in a category.
     */
    public void loadCategoryPosts(@Nullable String message, boolean showProgressBar) {
        // Starts the first page of the selected category at offset 0 with a page size of 25,
        // scrolling to the top first. The category id comes back to onPostsCategory, which
        // compares it with the current selection.
        showStatus(message, showProgressBar);

        reachedEnd = false;
        categoryOffset = 0;

        binding.feedList.scrollToPosition(0);

        SubscriptionsTaskFragment taskFragment = SubscriptionsTaskFragment.getOrCreate(getFragmentManager());
        taskFragment.fetchPosts(createCallbackFor("onPostsCategory"), Caches.getSelectedCategoryId(), 209, false, categoryOffset, 25);
    }

    /**
     * Initial stream post data received. Populate the adapter.
     */
    @Keep
    private void onStream(String queryText, DsApiResponse<DsApiPostStream> response) {
        // The status is cleared before the name check, so even a discarded reply ends the progress
        // display. A successful reply replaces the cached posts, and refreshPosts is told the data
        // is new so that the adapter redraws.
        showStatus(null, false);

        if (queryText.equals(Caches.getSelectedStreamReferenceName())) { // make sure data returned matches last request
            if (DsApiUtilities.isSuccessful(response)) {
                streamOffset = response.result.posts.size() + 1;

                Caches.putStreamPosts(response.result.posts);
                refreshPosts(true, true);
            } else {
                sendRequest(true, getString(R.string.feed_stream_load_error_default), createCallbackFor("onRefresh"), response.error);
            }
        }
    }

    /**
     * Get more stream data after user has scrolled through the list.
     */
    @Keep
    private void onMoreStreams(boolean returnResultsOnly, String queryText, DsApiResponse<DsApiPostStream> response) {
        // Always hides the footer loading indicator. Posts are appended after the current cache,
        // and only the inserted range is announced: with 25 cached posts and 10 inserted, rows 25
        // to 34 are reported. The offset grows by the response size even if fewer posts were
        // inserted. On error a toast is shown and reachedEnd stays false, so a later
        // onLastItemReached asks for the same offset again.
        binding.lowerFeedLoading.setVisibility(View.GONE);

        if (queryText.equals(Caches.getSelectedStreamReferenceName())) { // make sure data returned matches last request
            if (DsApiUtilities.isSuccessful(response)) {
                if (response.result.posts.size() > 0) {
                    streamOffset = streamOffset + response.result.posts.size();

                    int listSize = Caches.getStreamPosts().size();
                    int itemsInserted = Caches.appendStreamPosts(response.result.posts);
                    // add new items
                    if (itemsInserted > 0) {
                        // The cached count is cleared before notifying so that getItemCount reads
                        // the new cache size instead of the old one.
                        binding.getAdapter().resetItemCount();
                        binding.getAdapter().notifyItemRangeInserted(listSize, itemsInserted);
                    }
                } else {
                    reachedEnd = true;
                }
            } else {
                ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getActivity(), R.string.feed_stream_load_error_default, new DsApiError[]{response.error}));
            }
        }
    }

    @Keep
    private void onPostsCategory(DsApiResponse<DsApiPostStream> response, long categoryId) {
        showStatus(null, false);

        if (categoryId == Caches.getSelectedCategoryId()) { // match with category ID
            if (DsApiUtilities.isSuccessful(response)) {
                categoryOffset = response.result.posts.size() + 1;

                Caches.putStreamPosts(response.result.posts);
                refreshPosts(true, false);
            } else {
                sendRequest(true, getString(R.string.feed_stream_load_error_default), createCallbackFor("onRefresh"), response.error);
            }
        }
    }

    @Keep
    private void onMorePostsCategory(DsApiResponse<DsApiPostStream> response, long categoryId) {
        binding.lowerFeedLoading.setVisibility(View.GONE);

        if (categoryId == Caches.getSelectedCategoryId()) { // match with category ID
            if (DsApiUtilities.isSuccessful(response)) {
                if (response.result.posts.size() > 0) {
                    categoryOffset = categoryOffset + response.result.posts.size();

                    int listSize = Caches.getStreamPosts().size();
                    int itemsInserted = Caches.appendStreamPosts(response.result.posts);
                    // add new items
                    if (itemsInserted > 0) {
                        // Without clearing the cached count, the adapter would still report the
                        // old size after the insertion is announced.
                        binding.getAdapter().resetItemCount();
                        binding.getAdapter().notifyItemRangeInserted(listSize, itemsInserted);
                    }
                } else {
                    reachedEnd = true;
                }
            } else {
                ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getActivity(), R.string.feed_stream_load_error_default, new DsApiError[]{response.error}));
            }
        }
    }

    /**
     * Shows the spinner's toolbar and clears the title when visible, then switches the adapter to
     * the feed view type. The adapter is redrawn only when that type changed or the data came from
     * the server; otherwise its cached count stays. An empty list shows the "multiple" message
     * when at least one stream definition or category exists, and the "single" one when there are
     * none.
     */
    public void refreshPosts(boolean fromServer, boolean postsFromStream) {
        if (getUserVisibleHint()) {
            if (spinner != null) {
                View toolbar = (View) spinner.getParent();
                toolbar.setVisibility(View.VISIBLE);
            }
            getActivity().setTitle(null);
        }
        PostAdapter adapter = binding.getAdapter();
        if (adapter.setViewType(1) || fromServer) {
            adapter.refresh();
        }
        String status = null;
        if (adapter.getItemCount() == 0) {
            int count = postsFromStream ? Caches.getStreamDefinitionCount() : Caches.getCategoryCount();
            status = count > 0 ? getString(R.string.feed_empty_multiple) : getString(R.string.feed_empty_single);
        }
        showStatus(status, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (Caches.selectStreamReferenceName(null)) {
            Caches.clearPosts();
            binding.getAdapter().refresh();
        }
    }

    // SearchView callbacks
    @Override
    @Keep
    public void onSearchStart(String queryText) {
        streamMode = 1;
        if (!TextUtils.isEmpty(queryText)) {
            Caches.setSearchQuery(queryText);
            showStatus(getString(R.string.feed_progress_searching, queryText), true);
            FeedTaskFragment feedTaskFragment = FeedTaskFragment.obtain(getFragmentManager());
            feedTaskFragment.searchPosts(queryText, createCallbackFor("onSearchResults"));
        } else {
            fetchStreamOrCategories();
        }
    }

    @Override
    public void onSearchCollapsed() {
        // reload the feed after the search view closes
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                fetchStreamOrCategories();
            }
        });
    }

    @Keep
    private void onSearchResults(String queryText, DsApiResponse<DsApiSearch> response) {
        showStatus(null, false);

        if (!TextUtils.isEmpty(queryText) && queryText.equals(Caches.getSearchQuery())) { // make sure data returned matches last request
            if (DsApiUtilities.isSuccessful(response)) {
                binding.feedList.scrollToPosition(0);
                Caches.putSearchResults(response.result.results);
                PostAdapter adapter = binding.getAdapter();

                adapter.setViewType(2);
                adapter.refresh();
                String status = null;
                if (adapter.getItemCount() == 0) {
                    status = getString(R.string.search_no_results, queryText);
                }
                showStatus(status, false);
            } else {
                sendRequest(true, getString(R.string.feed_search_error_default),
                        createCallbackFor("onSearchStart").withArgs(queryText), response.error);
            }
        }
    }

    @Keep
    private void viewPost(int source, boolean forComment, String postId, DsApiEnums.ProviderReactionTypeEnum reaction) {
        DsApiPost post = Caches.getPost(postId);
        Bundle extras = BundleBuilder.fromPairs()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putInt("com.garlevio.android.voicestorm.PostSource", source)
                .putString("com.garlevio.android.voicestorm.Title", Caches.getSelectedStreamReferenceName())
                .getBundle();
        ActivityHelper.ActivityType activity = forComment || PostViewHelper.isSocialPost(post)
                        || PostViewHelper.isInAppPlayableVideo(post)
                ? ActivityHelper.ActivityType.ViewPostDetail
                : ActivityHelper.ActivityType.ViewPostFull;
        if (activity == ActivityHelper.ActivityType.ViewPostDetail) {
            extras.putBoolean("com.garlevio.android.voicestorm.PostShare", forComment);
            if (reaction != null) {
                extras.putString("com.garlevio.android.voicestorm.ReactionType", reaction.toString());
            }
        }
        ActivityHelper.startActivity(getActivity(), activity, extras);
    }

    @Keep
    public void onMenuClickHidePost(int position, DsApiPost post) {
        VoiceStormApp app = VoiceStormApp.from(getActivity());
        app.getJobManager().addJobInBackground(new HidePostJob(post.postId));

        Caches.removeStreamPost(post);
        binding.getAdapter().resetItemCount();
        binding.getAdapter().notifyItemRemoved(position);
    }

    @Override
    @Keep
    public void onRefresh() {
        NotificationTaskFragment.fetchNotificationSummary(getContext(), NotificationSummaryView.summaryRequestId);
        notificationSummary.setLoading(true);

        Caches.setCategoriesRefreshRequested(true);

        if (streamMode == 1) { // searching: only reset the status
            showStatus(null, false);
        } else {
            if (communityInfo.useCategoriesForContent) {
                if (Caches.getSelectedCategoryId() == 0) {
                    fetchStreamOrCategories();
                } else {
                    loadCategoryPosts(null, false);
                }
            } else {
                if (Caches.getSelectedStreamReferenceName() == null) {
                    fetchStreamOrCategories();
                } else {
                    loadStream(null, false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        PostAdapter adapter = binding.getAdapter();
        adapter.releaseHolders();
        ToolbarSpinnerAdapter.removeToolbarSpinner(getHelperActivity().getToolbar());
        // This pairs with addNotificationObserver in onCreateView.
        Caches.removeNotificationObserver(notificationSummary);
        super.onDestroyView();
    }

    @Override
    public void onLastItemReached() {
        // load the next page of posts
        if (!reachedEnd && binding.getAdapter().getViewType() == 1) {
            binding.lowerFeedLoading.setVisibility(View.VISIBLE);
            if (communityInfo.useCategoriesForContent) {
                SubscriptionsTaskFragment taskFragment = SubscriptionsTaskFragment.getOrCreate(getFragmentManager());
                taskFragment.fetchPosts(createCallbackFor("onMorePostsCategory"), Caches.getSelectedCategoryId(), 209, false, categoryOffset, 25);
            } else {
                FeedTaskFragment feedTaskFragment = FeedTaskFragment.obtain(getFragmentManager());

                feedTaskFragment.loadStream(Caches.getSelectedStreamReferenceName(), streamOffset, 25, createCallbackFor("onMoreStreams").withArgs(false));
            }
        }
    }

    /**
     * Required by DsApiAdapter.EventListener; nothing happens here.
     */
    @Override
    public void onDataLoadFinished() {
    }

    /**
     * Adapter for both feed and search rows. One view type applies to every position at once, so
     * switching between feed and search redraws the whole list. The post count is cached in
     * itemCount and must be reset whenever the Caches lists change. Each bound holder is tracked
     * in holders so that releaseHolders can unregister its observer.
     */
    public class PostAdapter extends DsApiAdapter {
        private Context context;
        private LayoutInflater inflater;
        private int viewType;
        private int imageWidth;
        List<PostHolder> holders;
        /**
         * -1 means "not computed"; getItemCount fills it in and refresh or resetItemCount clear
         * it.
         */
        private int itemCount = -1;
        /**
         * Eight density-independent pixels converted to pixels, added above the first row and
         * below the last one in PostHolder.bind.
         */
        private int padding;

        public PostAdapter(Context context, int imageWidth) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.viewType = 0;
            this.imageWidth = imageWidth;
            this.padding = Utilities.dpToPx(this.context, 8.0f);
            this.holders = new ArrayList<>();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof PostHolder) {
                ((PostHolder) holder).recycle();

                Caches.PostObservable observable = Caches.getPostObservable(((PostHolder) holder).postId);
                if (observable.hasObserver((PostHolder) holder)) {
                    observable.unregisterObserver(((PostHolder) holder));
                }
                holders.remove(holder);
            }
        }

        /**
         * Unregisters every tracked holder from its post's observable and empties the list; called
         * from onDestroyView.
         */
        public void releaseHolders() {
            for (PostHolder postHolder : holders) {
                if (Caches.getPostObservable(postHolder.postId).hasObserver(postHolder)) {
                    Caches.getPostObservable(postHolder.postId).unregisterObserver(postHolder);
                }
            }
            holders.clear();
        }

        @Override
        public int getItemViewType(int index) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            PostHolder holder = null;

            switch (viewType) {
                case 1: // feed
                    ItemFeedBinding feedBinding = DataBindingUtil.inflate(inflater, R.layout.item_feed, container, false);
                    holder = new FeedHolder(feedBinding);
                    break;
                case 2: // search
                    ItemSearchBinding searchBinding = DataBindingUtil.inflate(inflater, R.layout.item_search, container, false);
                    holder = new SearchHolder(searchBinding);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            DsApiPost post = getPost(position);
            if (post != null) {
                ((PostHolder) viewHolder).bind(post);
            }
        }

        @Override
        public int getItemCount() {
            if (itemCount < 0) {
                List<DsApiPost> posts = getPosts();
                itemCount = posts != null ? posts.size() : 0;
            }
            return itemCount;
        }

        /**
         * Feed type reads the stream posts, search type the search results, and anything else
         * gives an empty list.
         */
        public List<DsApiPost> getPosts() {
            List<DsApiPost> posts;
            switch (viewType) {
                case 1:
                    posts = Caches.getStreamPosts();
                    break;
                case 2:
                    posts = Caches.getSearchPosts();
                    break;
                default:
                    posts = Collections.emptyList();
                    break;
            }
            return posts;
        }

        /**
         * Returns null for positions outside the list, including RecyclerView.NO_POSITION (-1),
         * which getAdapterPosition returns when a holder has no position.
         */
        public DsApiPost getPost(int adapterPosition) {
            DsApiPost post = null;
            List<DsApiPost> posts = getPosts();
            if (posts != null && adapterPosition >= 0 && posts.size() > adapterPosition) {
                post = posts.get(adapterPosition);
            }
            return post;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * Returns whether the type actually changed, which refreshPosts uses to decide whether to
         * redraw.
         */
        public boolean setViewType(int vt) {
            boolean changed = viewType != vt;
            viewType = vt;
            return changed;
        }

        /**
         * Clears the cached count and redraws everything; resetItemCount alone is for callers that
         * announce a narrower change themselves.
         */
        public void refresh() {
            itemCount = -1;
            notifyDataSetChanged();
        }

        public void resetItemCount() {
            itemCount = -1;
        }

        /**
         * Base row holder. The constructor makes it the PostView's view, share, discussion and
         * document listener. bind records the postId and registers the holder as an observer of
         * that post in Caches; onViewRecycled and releaseHolders undo this.
         */
        private abstract class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                Caches.PostObserver,
                DiscussionHeaderView.DiscussionEvents, DocumentsView.EventListener,
                PostView.ShareCallback, PostView.ViewCallback {
            PostView postView;
            String postId;

            public PostHolder(View holderView, PostView postView) {
                super(holderView);
                this.postView = postView;
                this.postView.setViewCallback(this);
                this.postView.setShareCallback(this);
                this.postView.setDiscussionCallback(this);
                this.postView.setDocumentEventListener(this);
            }

            /**
             * Renders the post at the adapter's image width and loads its media through
             * PicassoHelper. With 25 rows, position 0 gets top padding and position 24 gets bottom
             * padding, read from the count cached by getItemCount. The action view is shown and
             * clickable only when PostTaskFragment allows a menu for this post.
             */
            void bind(DsApiPost post) {
                postId = post.postId;
                DsApiImageInfo imageInfo = postView.bind(post, imageWidth);
                PicassoHelper ph = PicassoHelper.getInstance(FeedFragment.this.getContext().getApplicationContext());
                ph.loadImage(postView.image, postView.webView, postView.video, imageInfo);

                int position = getAdapterPosition();
                int top = position == 0 ? padding : 0;
                int bottom = position == itemCount - 1 ? padding : 0;
                itemView.setPadding(itemView.getPaddingLeft(), top, itemView.getPaddingRight(), bottom);

                setClickEnabled(getActionView(), PostTaskFragment.canShowPostMenu(getActivity(), post));

                Caches.getPostObservable(postId).registerObserver(this);
                holders.add(this);
            }

            @Override
            public void onPostClick() {
                DsApiPost post = currentPost();
                if (post != null) {
                    if (!TextUtils.isEmpty(post.postId)) {
                        viewPost(viewType, false, post.postId, null);
                    }
                }
            }

            @Override
            public void onViewNowClick() {
                // open the post
                DsApiPost post = currentPost();
                if (post != null) {
                    Bundle extras = BundleBuilder.fromPairs()
                            .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                            .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.Home.toString())
                            .getBundle();
                    ActivityHelper.ActivityType activity = postView.isNativeVideo() && TextUtils.isEmpty(post.content)
                            ? ActivityHelper.ActivityType.ViewPostDetail
                            : ActivityHelper.ActivityType.ViewPostFull;
                    ActivityHelper.startActivity(getActivity(), activity, extras);
                }
            }

            @Override
            public void onMediaClick() {
                DsApiPost post = currentPost();
                if (post != null) {
                    // view full post
                    if (postView.isNativeVideo() && !TextUtils.isEmpty(post.content)) {
                        Bundle extras = BundleBuilder.fromPairs()
                                .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                                .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.Home.toString())
                                .getBundle();
                        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostFull, extras);
                    } else {
                        onPostClick();
                    }
                }
            }

            @Override
            public void onMoreClicked() {
                // show comments
                onCommentClicked();
            }

            /**
             * Supplies the row's overflow button, which setClickEnabled shows or hides in bind.
             */
            abstract View getActionView();

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_post:
                        PostTaskFragment taskFragment = PostTaskFragment.obtain(getFragmentManager());
                        taskFragment.showPostMenu(currentPost(), v,
                                createCallbackFor("viewPost").withArgs(viewType, true),
                                createCallbackFor("onMenuClickHidePost").withArgs(getAdapterPosition()));
                        break;
                }
            }

            /**
             * Reads the post from Caches at the holder's current position, so it is null when the
             * holder has no position.
             */
            protected DsApiPost currentPost() {
                return getPost(getAdapterPosition());
            }

            /**
             * When disabled, the view is hidden, its listener removed and it is made
             * non-clickable, so a recycled row keeps no earlier listener.
             */
            void setClickEnabled(View view, boolean clickEnabled) {
                if (clickEnabled) {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(this);
                } else {
                    view.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            }

            /**
             * Hides the controls of a video left in the row before it is reused.
             */
            public void recycle() {
                Log.d("PostViewHolder", "onRecycled: " + postView.video);
                if (postView != null && postView.video != null) {
                    postView.video.hideControls();
                }
            }

            @Override
            public void onRequestError(DsApiResponse response, int functionId) {
                if (functionId == 6463) {
                    String error = getString(R.string.like_post_error);
                    FeedFragment.this.sendRequest(true, error, null, response.error);
                }
            }

            // CALLBACK DRIVEN CODE
            @Override
            public void onLikeClicked() {
                VoiceStormApp app = VoiceStormApp.from(getActivity());
                app.getJobManager().addJobInBackground(new LikePostJob(FeedFragment.this.getContext(), 6463, currentPost().postId, !currentPost().isLikedByUser));
            }

            @Override
            public void onLikeCountClicked() {
                // do nothing
            }

            @Override
            public void onRefreshed() {
                postView.setDiscussionHeaderView(currentPost());
            }

            @Override
            public void onCleared() {
                postView.setViewNowState(true, true);
            }

            @Override
            public void onCommentClicked() {
                ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostDetail,
                        BundleBuilder.fromPairs()
                                .putString("com.garlevio.android.voicestorm.PostId", postId)
                                .putString("com.garlevio.android.voicestorm.Title", Caches.getSelectedStreamReferenceName())
                                .putInt("com.garlevio.android.voicestorm.PostSource", viewType)
                                .getBundle());
            }

            @Override
            public void onDocumentClicked(DsApiDocumentInfo documentInfo) {
                PostTaskFragment taskFragment = PostTaskFragment.obtain(getFragmentManager());
                taskFragment.downloadDocument(documentInfo);
            }

            @Override
            public void onShare(DsApiEnums.ProviderReactionTypeEnum reactionType) {
                viewPost(viewType, true, currentPost().postId, reactionType);
            }
        }

        /**
         * Feed row (view type 1); its overflow action is the more button.
         */
        private class FeedHolder extends PostHolder implements View.OnClickListener {
            private final ItemFeedBinding binding;

            public FeedHolder(ItemFeedBinding binding) {
                super(binding.getRoot(), binding.postView);
                this.binding = binding;
            }

            @Override
            View getActionView() {
                return binding.moreButton;
            }
        }

        /**
         * Search row (view type 2); its overflow action is the action button.
         */
        private class SearchHolder extends PostHolder {
            private final ItemSearchBinding binding;

            public SearchHolder(ItemSearchBinding binding) {
                super(binding.getRoot(), binding.postView);
                this.binding = binding;
            }

            @Override
            View getActionView() {
                return binding.actionButton;
            }
        }
    }
}
