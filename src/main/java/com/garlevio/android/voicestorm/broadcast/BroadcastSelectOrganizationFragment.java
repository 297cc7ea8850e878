/*
 * Offers a single-choice list of organization scopes under the signed-in user and stores the pick
 * in the params for the compose screen. The rows come from a string array whose order must match
 * OrganizationalSearchTypeEnum, because a row's position is turned into the enum constant, and
 * back again, by ordinal. select is the one path that changes the choice. It is used both for taps
 * and for restoring a choice already in the params, so the checked row, the params and the summary
 * line always change together. The Next menu item passes the params on.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentBroadcastSelectOrganizationBinding;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.seasons52.team.R;

import org.parceler.Parcels;

/**
 * The first step of a manager's broadcast to their organization: the manager (the user), and
 * which part of the organization below them gets it. The choice travels in the params as the
 * OrganizationalSearchTypeEnum name (message), with the manager's id left to the current user
 * (managerId 0), as BroadcastComposeTaskFragment.sendBroadcast reads them. Next goes on to the
 * compose screen.
 */
public class BroadcastSelectOrganizationFragment extends HelperFragment implements AdapterView.OnItemClickListener {

    private FragmentBroadcastSelectOrganizationBinding binding;
    private BroadcastComposeHelper.PostBroadcastParams params;
    /**
     * Row labels, kept for the summary text; select indexes both this array and the enum's
     * values() by the same position, so the two must line up one to one.
     */
    private String[] organizationTypes;

    public static BroadcastSelectOrganizationFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastSelectOrganizationFragment fragment = new BroadcastSelectOrganizationFragment();
        fragment.setArguments(BundleBuilder.fromPairs().putParcelable(BroadcastComposeHelper.sendBroadcastArgs, Parcels.wrap(params)).getBundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.sendBroadcastArgs));
        // Without this, onCreateOptionsMenu is not called and the Next item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBroadcastSelectOrganizationBinding.inflate(inflater, container, false);
        // The manager shown is the signed-in user; this screen offers no way to pick another one.
        binding.reportingManagerText.setText(DsApiCurrentUser.getInstance().getUser().displayName);

        // Indexed by OrganizationalSearchTypeEnum ordinal.
        organizationTypes = getResources().getStringArray(R.array.org_hierarchy_type);
        binding.selectionOptionsList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, organizationTypes));
        // Single choice keeps one row checked at a time, so setItemChecked in select also unchecks
        // the previous row.
        binding.selectionOptionsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        binding.selectionOptionsList.setOnItemClickListener(this);
        // Coming back to this step with a choice already in the params re-checks that row; valueOf
        // throws IllegalArgumentException if message holds a name that is not one of the enum's
        // constants.
        if (params.hasMessage()) {
            select(DsApiEnums.OrganizationalSearchTypeEnum.valueOf(params.message).ordinal());
        }
        return binding.getRoot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(position);
    }

    private void select(int position) {
        // The position picks the constant of that ordinal; for example, the third row gives
        // values()[2].name(). This is the inverse of the valueOf(...).ordinal() call in
        // onCreateView.
        params.message = DsApiEnums.OrganizationalSearchTypeEnum.values()[position].name();
        binding.selectionOptionsList.setItemChecked(position, true);
        // The summary comes from a format string with two arguments: the user's display name and
        // the chosen row's label, taken from the same position.
        binding.selectedOrganizationsText.setText(getString(R.string.broadcast_recipient_org_hierarchy,
                DsApiCurrentUser.getInstance().getUser().displayName, organizationTypes[position]));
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
            // With no part of the organization chosen, this shows the no-recipients error.
            BroadcastComposeHelper.openComposeFragment(getHelperActivity(), false, params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
