/*
 * Shows the recipients of one broadcast for a selected report metric as a paged list, with a
 * toolbar spinner to switch metric and a filter popup. The metric and its filter value go through
 * BroadcastMetrics.mapMetricFlags to four flags (read, replied, clicked, verified), which key both
 * the Caches lookups and the load request. The list and header always read from Caches.
 * refreshBroadcastRecipients requests a page, onBroadcastRecipients stores it, and setMenuState
 * then resets the adapter count and notifies the list. Reaching the last item requests the page at
 * the cached next offset.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.PopupMenu;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentManagerBroadcastReportRecipientsBinding;
import com.garlevio.android.voicestorm.databinding.ItemManagerBroadcastReportRecipientBinding;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.seasons52.team.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ManagerBroadcastReportRecipientsFragment extends HelperFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, DsApiAdapter.EventListener {

    public static final String FRAGMENT_TAG = ManagerBroadcastReportRecipientsFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    private static final String KEY_FILTER_VALUES = "KEY_FILTER_VALUES";   // preserve users selection in saved instance state

    private FragmentManagerBroadcastReportRecipientsBinding binding;
    private long broadcastId;
    /**
     * Time of the last request. onRefresh uses it to ignore a pull-to-refresh that comes less than
     * a minute later.
     */
    private long lastRefreshTime;
    /**
     * Currently shown metric. It is also the index into filterValues, so it must lie between 0 and
     * 4.
     */
    private int metric;
    private int[] availableMetrics;
    /**
     * One filter value per metric index: null means unfiltered, true keeps the yes items and false
     * keeps the no items.
     */
    private Boolean[] filterValues;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0L);
        metric = getArgs().getInt("com.garlevio.android.voicestorm.BroadcastMetric", 0);
        availableMetrics = getArgs().getIntArray("com.garlevio.android.voicestorm.BroadcastAvailableMetrics");
        // Five slots, all null, so each metric starts unfiltered unless saved state is restored
        // below.
        filterValues = new Boolean[5];
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_FILTER_VALUES))
            filterValues = (Boolean[]) savedInstanceState.getSerializable(KEY_FILTER_VALUES);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_FILTER_VALUES, filterValues);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_broadcast_report_recipients, menu);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_filter: {
                showFilterPopup();
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // With a zero broadcast id or metric, or no metric list, no view is built and binding
        // stays unset.
        if (broadcastId != 0 && metric != 0 && availableMetrics != null) {
            binding = FragmentManagerBroadcastReportRecipientsBinding.inflate(inflater, container, false);
            Adapter adapter = new Adapter();
            binding.setAdapter(adapter);
            adapter.setEventListener(this);
            binding.refreshLayout.setOnRefreshListener(this);
            // determine if in cache
            Boolean[] f = BroadcastMetrics.mapMetricFlags(metric, filterValues[metric]);
            Boolean read = f[0];
            Boolean replied = f[1];
            Boolean clicked = f[2];
            Boolean verified = f[3];
            // Fresh cached data is shown straight away without a request. Otherwise the spinner
            // shows while the first page (offset 0) is fetched.
            if (!Caches.isBroadcastRecipientsStale(broadcastId, read, replied, clicked, verified)) {
                setMenuState(0);
            } else {
                binding.refreshLayout.setRefreshing(true);
                refreshBroadcastRecipients(0);
            }
            populateSpinner();
            view = binding.getRoot();
        }
        return view;
    }


    private void populateSpinner() {
        // Clears the title so the metric spinner installed in the toolbar takes its place.
        getActivity().setTitle(null);
        // installSpinner can return null, and then the metric cannot be switched.
        Spinner spinner = ToolbarSpinnerAdapter.installSpinner(activity);
        if (spinner != null) {
            spinner.setOnItemSelectedListener(this);
            String[] items = new String[availableMetrics.length];
            int selection = 0;
            for (int i = 0; i < availableMetrics.length; i++) {
                int m = availableMetrics[i];
                // Each label is the entry of the metric array at that metric's index, and the
                // spinner position i maps back to availableMetrics[i].
                items[i] = BroadcastMetrics.getArrayItem(R.array.broadcast_metric_items_array, m);
                if (m == metric)
                    selection = i;
            }
            spinner.setAdapter(new ToolbarSpinnerAdapter<>(
                    activity.getSupportActionBar().getThemedContext(),
                    R.layout.toolbar_spinner_item_actionbar_small,
                    R.layout.toolbar_spinner_item_dropdown_small,
                    Arrays.asList(items),
                    false,
                    new ToolbarSpinnerAdapter.Delegate<String>() {
                        @Override
                        public CharSequence getDisplayText(String value) {
                            return value;
                        }
                    }
            ));
            spinner.setSelection(selection);
            // Switching is disabled when only one metric is available.
            spinner.setEnabled(1 < availableMetrics.length);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselecting the current metric, for example from the setSelection call in
        // populateSpinner, does nothing. A different metric is shown from the cache if it is
        // fresh, or is reloaded from offset 0.
        if (metric != availableMetrics[position]) {
            metric = availableMetrics[position];
            // determine if in cache
            Boolean[] f = BroadcastMetrics.mapMetricFlags(metric, filterValues[metric]);
            Boolean read = f[0];
            Boolean replied = f[1];
            Boolean clicked = f[2];
            Boolean verified = f[3];
            if (!Caches.isBroadcastRecipientsStale(broadcastId, read, replied, clicked, verified)) {
                setMenuState(0);
            } else {
                binding.refreshLayout.setRefreshing(true);
                refreshBroadcastRecipients(0);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRefresh() {
        // Example: a request started 30000 ms ago gives 30000 < 60000, so the indicator is hidden
        // and nothing is sent. After the minute has passed, only the first page is reloaded.
        if (System.currentTimeMillis() - lastRefreshTime < 60000L) {
            binding.refreshLayout.setRefreshing(false);
            return;
        }
        refreshBroadcastRecipients(0);
    }


    public void showFilterPopup() {
        getFragmentManager().executePendingTransactions();

        String yesItem = BroadcastMetrics.getArrayItem(R.array.broadcast_metric_filter_yes_array, metric);
        String noItem = BroadcastMetrics.getArrayItem(R.array.broadcast_metric_filter_no_array, metric);

        PopupMenu.Builder menu = PopupMenu.createBuilder(getContext());
        // The current value is captured when the popup is built, and both toggles are computed
        // against it.
        final Boolean selected = filterValues[metric];
        menu.addCheckItem(1, yesItem, selected != null && selected);
        menu.addCheckItem(2, noItem, selected != null && !selected);
        menu.setOnPopupMenuClickListener(new PopupMenu.OnPopupMenuClickListener() {
            @Override
            public void onPopupMenuItemClick(int id, String title, View view, int which) {
                switch (id) {
                    case 1:
                        // toggle
                        filterValues[metric] =
                                selected == null || !selected
                                ? true : null;
                        break;
                    case 2:
                        // toggle
                        filterValues[metric] =
                                selected == null || selected
                                ? false : null;
                        break;
                }
                // Any pick reloads from offset 0, even when the new flags are already cached.
                refreshBroadcastRecipients(0);
            }
        });
        // Find the menu item which holds the filter button view.
        menu.setAnchorView(PopupMenu.findActionMenuView(activity.getToolbar()));
        menu.build().show();

    }


    /**
     * Kept because onBroadcastRecipients passes it by name as the retry callback for a failed
     * request.
     */
    @Keep
    private void refreshBroadcastRecipients(int offset) {
        // Set when the request starts, so the one-minute refresh throttle counts from here.
        lastRefreshTime = System.currentTimeMillis();
        Boolean[] f = BroadcastMetrics.mapMetricFlags(metric, filterValues[metric]);
        Boolean read = f[0];
        Boolean replied = f[1];
        Boolean clicked = f[2];
        Boolean verified = f[3];
        BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).loadManagerBroadcastRecipients(
                broadcastId,
                offset,
                read,
                replied,
                clicked,
                verified,
                createCallbackFor("onBroadcastRecipients").withArgs(offset, metric, filterValues[metric])
        );
    }

    /**
     * Kept because it is invoked by name as the callback of refreshBroadcastRecipients, with the
     * request offset, metric and filter passed first.
     */
    @Keep
    private void onBroadcastRecipients(int offset, int requestMetric, Boolean requestFilter,
            DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtilities.isSuccessful(response)) {
            DsApiBroadcastRecipientList list = response.result;
            // fix missing .next result
            if (list.next == 0 && list.recipients.size() + offset == list.total) {
                list.next = list.total;
            }
            Boolean[] f = BroadcastMetrics.mapMetricFlags(requestMetric, requestFilter);
            Boolean read = f[0];
            Boolean replied = f[1];
            Boolean clicked = f[2];
            Boolean verified = f[3];
            Caches.putBroadcastRecipients(broadcastId, read, replied, clicked, verified, list);
            // The list is updated only if the response's flags still match the current selection.
            // Otherwise the page is only cached.
            if (Arrays.equals(f, BroadcastMetrics.mapMetricFlags(metric, filterValues[metric])))
                setMenuState(offset);
        } else {
            // A failed request hands its error to sendRequest with a callback that reruns
            // refreshBroadcastRecipients at the same offset.
            sendRequest(
                    true,
                    null,
                    createCallbackFor("refreshBroadcastRecipients").withArgs(offset),
                    response.error
            );
        }
        // The refresh indicator is cleared whether the request succeeded or failed.
        binding.refreshLayout.setRefreshing(false);
    }

    /**
     * Renders whatever Caches holds for the current flags. Nothing changes if no list is cached.
     */
    private void setMenuState(int offset) {
        Boolean[] f = BroadcastMetrics.mapMetricFlags(metric, filterValues[metric]);
        Boolean read = f[0];
        Boolean replied = f[1];
        Boolean clicked = f[2];
        Boolean verified = f[3];
        DsApiBroadcastRecipientList list = Caches.getBroadcastRecipients(broadcastId, read, replied, clicked, verified);
        if (list != null) {
            binding.setRecipientCount(list.total);
            String format = BroadcastMetrics.getArrayItem(R.array.broadcast_metric_formats_array, metric);
            // The header is the metric's format string filled with that metric's count from the
            // list stats.
            long count = BroadcastMetrics.getStatCount(metric, list.stats);
            String title = String.format(LanguageUtils.getLocale(), format, count);
            binding.setHeaderText(title);
            Adapter adapter = (Adapter) binding.getAdapter();
            // Must come before notifying, or getItemCount would keep returning the old size.
            adapter.resetCount();
            if (offset > 0) {
                // Example: offset 25 and next 50 notify 25 rows inserted at position 25. This
                // assumes the cached list holds the earlier pages in front of the new one.
                adapter.notifyItemRangeInserted(offset, (int) (list.next - offset));
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    // DsApiAdapter.EventListener

    @Override
    public void onLastItemReached() {
        Boolean[] f = BroadcastMetrics.mapMetricFlags(metric, filterValues[metric]);
        Boolean read = f[0];
        Boolean replied = f[1];
        Boolean clicked = f[2];
        Boolean verified = f[3];
        DsApiBroadcastRecipientList list = Caches.getBroadcastRecipients(broadcastId, read, replied, clicked, verified);
        // More pages remain while next < total. Example: next 25 and total 60 request offset 25.
        if (list != null && list.next < list.total) {
            refreshBroadcastRecipients((int) list.next);
        }
    }

    @Override
    public void onDataLoadFinished() {

    }


    /**
    Adapter
     */

    public class Adapter extends DsApiAdapter {

        /**
         * -1 means the count is not computed yet. Once set, it is reused until resetCount.
         */
        private int cachedCount = -1;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ManagerBroadcastReportRecipientsFragment.this.getContext());
            return new RecipientViewHolder(ItemManagerBroadcastReportRecipientBinding.inflate(inflater, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);  // check for last item reached
            DsApiBroadcastRecipient recipient = getRecipientAt(position);
            if (recipient != null) {
                RecipientViewHolder viewHolder = (RecipientViewHolder) holder;
                viewHolder.bind(recipient);
            }
        }


        private DsApiBroadcastRecipient getRecipientAt(int position) {
            List<DsApiBroadcastRecipient> list = getRecipients();
            // Returns null when nothing is cached for the current flags.
            if (list != null && !list.isEmpty()) {
                return list.get(position);
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        private List<DsApiBroadcastRecipient> getRecipients() {
            Boolean[] flags = BroadcastMetrics.mapMetricFlags(metric, filterValues[metric]);
            DsApiBroadcastRecipientList list = Caches.getBroadcastRecipients(
                    broadcastId,
                    flags[0],
                    flags[1],
                    flags[2],
                    flags[3]
            );
            // With no cached list the adapter sees an empty list, so it shows zero rows.
            return list != null ? list.recipients : Collections.emptyList();
        }

        /**
         * Key to making all this work!
         *
         * @return the number of recipients in the dataset
         */
        @Override
        public int getItemCount() {
            // The size is read from the cache only once. Cache changes show up only after
            // setMenuState calls resetCount.
            if (cachedCount < 0) {
                List<DsApiBroadcastRecipient> list = getRecipients();
                cachedCount = list != null ? list.size() : 0;
            }
            return cachedCount;
        }

        public void resetCount() {
            cachedCount = -1;
        }


        private class RecipientViewHolder extends RecyclerView.ViewHolder {

            private ItemManagerBroadcastReportRecipientBinding binding;


            RecipientViewHolder(ItemManagerBroadcastReportRecipientBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            void bind(DsApiBroadcastRecipient recipient) {
                binding.setRecipient(recipient);
                updateSelection();
            }


            void updateSelection() {
                DsApiBroadcastRecipient recipient = binding.getRecipient();
                // A row is marked selected when the recipient has the currently shown metric.
                boolean selected = BroadcastMetrics.hasMetric(metric, recipient);
                binding.setSelected(selected);
            }


        }

    }

}
