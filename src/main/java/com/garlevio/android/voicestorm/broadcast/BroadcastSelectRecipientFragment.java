/*
 * Lets the user search people by name, tick the ones a broadcast should go to, and carry them into
 * the params for the compose screen. Two lists share the work. selected holds the chosen results
 * in tick order, and the adapter's results holds the latest matches, so the recycler shows the
 * chosen first and the matches after. Typing two or more characters asks the compose task fragment
 * for matches, passing the chosen ids along, and the answer comes back by name to
 * onRecipientSearch. toggle moves a result between the two lists and then refreshes both the
 * summary line and the list.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentBroadcastSearchPostsBinding;
import com.garlevio.android.voicestorm.databinding.ItemRecipientsBinding;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.seasons52.team.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of a broadcast to chosen people: a name search whose results can be ticked, the
 * chosen recipients listed above it and kept at the top of the list. Next goes on to the compose
 * screen with them.
 */
public class BroadcastSelectRecipientFragment extends HelperFragment {

    public static final String TAG = BroadcastSelectRecipientFragment.class.getName() + "TAG";

    private FragmentBroadcastSearchPostsBinding binding;
    /**
     * The summary line is built in code and put above the search layout; it is not part of the
     * binding.
     */
    private TextView selectedText;
    private BroadcastComposeHelper.PostBroadcastParams params;
    /**
     * The chosen results in tick order. The adapter reads this list directly for its top rows, and
     * onOptionsItemSelected copies it into the params. It starts empty with each new fragment
     * instance, whatever recipients the params already hold.
     */
    private final List<DsApiTypeAheadResult> selected = new ArrayList<>();
    /**
     * Created with the fragment rather than the view, so after a view is recreated it still holds
     * its results, as selected does.
     */
    private final RecipientAdapter adapter = new RecipientAdapter();

    public static BroadcastSelectRecipientFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastSelectRecipientFragment fragment = new BroadcastSelectRecipientFragment();
        fragment.setArguments(BundleBuilder.fromPairs().putParcelable(BroadcastComposeHelper.sendBroadcastArgs, Parcels.wrap(params)).getBundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.sendBroadcastArgs));
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The post search's layout: a search field over a list, with the recipients' line added on
        // top.
        binding = FragmentBroadcastSearchPostsBinding.inflate(inflater, container, false);
        selectedText = new TextView(getContext());
        // 16 dp converted to pixels for setPadding; for example, 48 px at a density factor of 3.
        int padding = Utilities.dpToPx(getContext(), 16);
        selectedText.setPadding(padding, padding, padding, padding);
        ((ViewGroup) binding.getRoot()).addView(selectedText, 0);
        // Fills the summary right away, so a recreated view shows the recipients still kept in
        // selected.
        showSelected();

        binding.postsList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.postsList.setAdapter(adapter);
        // Runs on every edit, so each keystroke past the first starts a new search; answers that
        // arrive late are sorted out in onRecipientSearch.
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searching starts at two characters; shorter input lists the chosen ones alone.
                if (s.length() > 1) {
                    // The chosen ids go with the query. The callback names onRecipientSearch as a
                    // string, which is why that method carries @Keep.
                    BroadcastComposeTaskFragment.obtainInstance(getFragmentManager())
                            .manageTypeAhead(selectedIds(), s.toString(), createCallbackFor("onRecipientSearch"));
                } else {
                    // A new mutable list, because toggle adds to and removes from the adapter's
                    // results in place.
                    adapter.setResults(new ArrayList<DsApiTypeAheadResult>());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return binding.getRoot();
    }

    /**
     * The results leave out those already chosen. Results for an earlier query are dropped.
     */
    @Keep
    public void onRecipientSearch(String query, List<DsApiTypeAheadResult> results) {
        // The query is returned with the results. If the field's text has changed since, these are
        // answers to an earlier query and are ignored. binding is null until onCreateView has run.
        if (binding != null && Utilities.objectsEqual(query, binding.searchInput.getText().toString())) {
            if (results == null || results.isEmpty()) {
                ViewUtils.showToast(getContext(), getString(R.string.search_no_results, query));
                // Replaced by a new list, so the adapter never holds null and toggle can still add
                // to it.
                results = new ArrayList<>();
            }
            adapter.setResults(results);
        }
    }

    private List<Long> selectedIds() {
        List<Long> ids = new ArrayList<>();
        for (DsApiTypeAheadResult result : selected) {
            // Ids arrive as strings; parseLong throws NumberFormatException on any id that is not
            // a decimal number.
            ids.add(Long.parseLong(result.id));
        }
        return ids;
    }

    /**
     * A ticked row moves up among the chosen; an unticked one moves down to head the results.
     */
    private void toggle(DsApiTypeAheadResult result) {
        // List.remove compares with equals and reports whether the result was chosen, which
        // decides the direction. An unticked result goes to index 0 of results, just below the
        // chosen rows.
        if (selected.remove(result)) {
            adapter.results.add(0, result);
        } else {
            // Taken out of the results so the row appears only once, among the chosen.
            adapter.results.remove(result);
            selected.add(result);
            // The compose screen names the recipients from the cache.
            Caches.putTypeAheadResult(result);
        }
        showSelected();
        // Both lists changed in place and every later row shifted by one, so the whole list is
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    private void showSelected() {
        // A new Truss every time, so the summary never keeps text from an earlier call.
        selectedText.setText(BroadcastComposeHelper.appendRecipients(getContext(), new Truss(), selected).build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // As on the compose screen, the string id doubles as the item id.
        menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.broadcast_compose_next) {
            // Cleared first, so recipients from an earlier pass through this step are replaced
            // rather than added to; the new ones go in tick order.
            params.clearRecipients();
            for (DsApiTypeAheadResult result : selected) {
                params.addRecipient(result);
            }
            // With nobody chosen, this shows the no-recipients error.
            BroadcastComposeHelper.openComposeFragment(getHelperActivity(), false, params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The chosen recipients, ticked, then the latest search results.
     */
    private class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.RecipientHolder> {
        /**
         * The current matches; toggle changes this list in place, so it must always be mutable.
         */
        private List<DsApiTypeAheadResult> results = new ArrayList<>();

        void setResults(List<DsApiTypeAheadResult> results) {
            this.results = results;
            notifyDataSetChanged();
        }

        private DsApiTypeAheadResult getItem(int position) {
            // Positions below selected.size() are chosen rows and the rest index into results; for
            // example, with 2 chosen and 3 results, position 3 is results.get(1).
            return position < selected.size() ? selected.get(position) : results.get(position - selected.size());
        }

        @Override
        public int getItemCount() {
            return selected.size() + results.size();
        }

        @Override
        public RecipientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecipientHolder(ItemRecipientsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecipientHolder holder, int position) {
            holder.bind(getItem(position));
        }

        class RecipientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ItemRecipientsBinding binding;
            private DsApiTypeAheadResult result;

            RecipientHolder(ItemRecipientsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // The row and the check box both call toggle; the rebind that follows sets the box
                // from selected.
                binding.getRoot().setOnClickListener(this);
                binding.checkBox.setOnClickListener(this);
            }

            void bind(DsApiTypeAheadResult result) {
                // Stored because holders are reused for other positions, so a click must act on
                // the item bound last.
                this.result = result;
                binding.userItem.setName(result.name);
                binding.userItem.setSubtitle(result.email);
                binding.userItem.setImages(result.images);
                // The tick comes from membership in selected, not from the box's own state, so a
                // recycled holder shows the right state.
                binding.checkBox.setChecked(selected.contains(result));
                binding.executePendingBindings();
            }

            @Override
            public void onClick(View v) {
                toggle(result);
            }
        }
    }
}
