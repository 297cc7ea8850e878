/*
 * Lets the user pick the divisions a broadcast goes to and passes them on in the broadcast params.
 * The params arrive wrapped in the fragment's arguments and are unwrapped in onCreate.
 * onCreateView then wires the divisions view to this fragment and asks the compose task fragment
 * for the user's permissions and divisions. The answer comes back through onUserPermissions, which
 * either fills the view or retries. Each change of ticks rewrites the summary line, and the select
 * click copies the ordered ticks into the params before opening the compose screen.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.databinding.FragmentBroadcastSelectDivisionsBinding;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;

import org.parceler.Parcels;

/**
 * The first step of a broadcast to divisions: the community's divisions to tick, the chosen ones
 * listed above them. The select button goes on to the compose screen.
 */
public class BroadcastSelectDivisionFragment extends HelperFragment implements DivisionsView.OnSelectionChangedListener {

    private FragmentBroadcastSelectDivisionsBinding binding;
    private BroadcastComposeHelper.PostBroadcastParams params;
    /**
     * One builder, reused for every summary rewrite instead of making a new one per change.
     */
    private final Truss selectedText = new Truss();

    public static BroadcastSelectDivisionFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastSelectDivisionFragment fragment = new BroadcastSelectDivisionFragment();
        // Parceler wraps the params so they can travel in the arguments Bundle, which is kept when
        // the fragment is recreated; onCreate reads them back under the same key.
        fragment.setArguments(BundleBuilder.fromPairs().putParcelable(BroadcastComposeHelper.sendBroadcastArgs, Parcels.wrap(params)).getBundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so params is set before any click can reach
        // onSelectClick.
        params = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.sendBroadcastArgs));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBroadcastSelectDivisionsBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // Registered before loading starts, so no selection change after the divisions arrive goes
        // unheard.
        binding.divisionsView.setOnSelectionChangedListener(this);
        loadDivisions();
        return binding.getRoot();
    }

    @Keep
    private void loadDivisions() {
        // The callback names its target as a string, so @Keep stops code shrinking from renaming
        // or removing onUserPermissions.
        BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).loadUserPermissions(createCallbackFor("onUserPermissions"));
    }

    @Keep
    private void onUserPermissions(DsApiResponse<DsApiUserPermissionsInfo> permissions, DsApiResponse<DsApiDivisions> divisions) {
        // Only the divisions response decides what happens; the permissions response is not read
        // here.
        if (DsApiUtilities.isSuccessful(divisions)) {
            // The compose screen names the chosen divisions from the cache.
            Caches.putDivisions(divisions.result.divisions);
            binding.divisionsView.setDivisions(divisions.result.divisions);
        } else {
            // On failure the error goes to sendRequest along with a callback naming loadDivisions,
            // so a retry reruns the whole load; that is why loadDivisions is kept by name as well.
            sendRequest(true, null, createCallbackFor("loadDivisions"), divisions.error);
        }
    }

    @Override
    public void onSelectionChanged(boolean canSave, String optionalErrorMessage) {
        // Rebuilds the summary from the view's ordered selection every time; neither listener
        // argument is used, so any error message from the view is not shown here.
        binding.selectedDivisionsText.setText(BroadcastComposeHelper.appendDivisions(getContext(), selectedText,
                binding.divisionsView.getOrderedSelectedDivisions()).build());
    }

    public void onSelectClick(View view) {
        // Cleared first, so ids left from an earlier pass through this step don't mix with the new
        // ticks.
        params.divisionIds.clear();
        // Until the divisions have loaded there is no selection.
        if (binding.divisionsView.getAdapter() != null) {
            for (DsApiDivision division : binding.divisionsView.getOrderedSelectedDivisions()) {
                params.divisionIds.add(division.divisionId);
            }
        }
        BroadcastComposeHelper.openComposeFragment(getHelperActivity(), false, params);
    }
}
