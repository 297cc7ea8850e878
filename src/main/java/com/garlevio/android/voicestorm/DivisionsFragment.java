/*
 * Shows and edits the current user's division selection through a data-bound layout that receives
 * this fragment, the user and the divisions. Divisions come from the cached settings, or from a
 * GetDivisionsJob when none are cached. Results return through callbacks looked up by name
 * ("onDivisions", "onSaveDivisions"), which is why those methods carry @Keep. A custom toolbar
 * action toggles between entering edit mode and saving; saving goes through ProfileTaskFragment,
 * and a successful save leaves edit mode. Edit mode survives recreation through the saved state,
 * and pull-to-refresh leaves edit mode and fetches again.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.databinding.FragmentDivisionsBinding;
import com.garlevio.android.voicestorm.jobs.GetDivisionsJob;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

import java.util.Collection;
import java.util.Set;

public class DivisionsFragment extends HelperFragment implements SwipeRefreshLayout.OnRefreshListener {

  private static final String BUNDLE_EDITING_DIVISIONS = "BUNDLE_EDITING_DIVISIONS";

  FragmentDivisionsBinding binding;

  private boolean editingDivisions;
  private ImageView editMenuView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    setHasOptionsMenu(true);

    // Restored here so that updateEditState, called later from onCreateOptionsMenu, shows the
    // right icon and mode.
    editingDivisions = ((savedInstanceState != null) &&
        savedInstanceState.getBoolean(BUNDLE_EDITING_DIVISIONS));

    binding = FragmentDivisionsBinding.inflate(inflater, container, false);

    binding.swipeRefreshLayout.setColorSchemeColors(VoiceStormApp.getAccentColor());
    binding.swipeRefreshLayout.setOnRefreshListener(this);

    binding.setFragment(this);

    DsApiDivisions divisions = DsApiSettings.getInstance().getDivisions();
    binding.setUser(DsApiCurrentUser.getInstance().getUser());
    // Cached divisions are bound only when DivisionsView.isDivisionSelectionShown accepts them;
    // otherwise nothing is bound and no fetch is made.
    if (divisions == null) {
      fetchDivisions();
    } else if (DivisionsView.isDivisionSelectionShown(divisions)) {
      binding.setDivisions(divisions);
    }

    return binding.getRoot();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_divisions, menu);

    // A custom action view lets the icon be swapped and tinted. The first click enters edit mode;
    // a click while editing saves only when no error message is bound.
    editMenuView = (ImageView)LayoutInflater.from(getContext()).inflate(
        R.layout.menu_discussion_custom_view, getHelperActivity().getToolbar(), false);
    editMenuView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!editingDivisions) {
          editingDivisions = true;
          updateEditState();
        } else if (TextUtils.isEmpty(binding.getErrorMessage())) {
          saveDivisions(v);
        }
      }
    });

    menu.findItem(R.id.menu_divisions_edit).setActionView(editMenuView);
    // The menu can be created after the view, so the icon is synced to the restored edit state
    // here.
    updateEditState();
    getHelperActivity().applyMenuTint();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(BUNDLE_EDITING_DIVISIONS, editingDivisions);
  }

  @Keep
  public void fetchDivisions() {
    // With divisions disabled for the community, no job is queued at all.
    if (DsApiSettings.getInstance().getCommunityInfo().enableDivisons) {
      VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(
          new GetDivisionsJob(getActivity(), createCallbackFor("onDivisions")));
    }
  }

  @Keep
  private void onDivisions(DsApiResponse<DsApiDivisions> response) {
    // The refresh spinner stops on success and failure alike.
    binding.swipeRefreshLayout.setRefreshing(false);
    if (DsApiUtilities.isSuccessful(response)) {
      binding.setDivisions(response.result);
    } else if (!sendRequest(false, null, createCallbackFor("fetchDivisions"), response.error)) {
      ViewUtils.showToast(getContext(),
          ErrorUtils.getErrorMessage(getContext(), null, new DsApiError[]{response.error}));
    }
  }

  private void updateEditState() {
    binding.divisionsView.setEditMode(editingDivisions);
    // editMenuView is null until the options menu exists; the divisions view is still switched in
    // that case.
    if (editMenuView != null) {
      editMenuView.setImageDrawable(
          ContextCompat.getDrawable(getContext(),
              editingDivisions ? R.drawable.ic_done_black : R.drawable.ic_edit));
      ViewUtils.tintImageColor(editMenuView, VoiceStormApp.getAccentColor());
    }
  }

  /**
   * Binds only the message; a non-empty message also blocks saving from the toolbar action.
   */
  public void showErrorMessage(boolean error, String message) {
    binding.setErrorMessage(message);
  }

  /**
   * Shows a progress dialog, then sends the selection from the divisions view; onSaveDivisions
   * dismisses the dialog.
   */
  public void saveDivisions(View view) {
    GenericDialogFragment.showIndeterminateProgressDialog(
        getActivity(), getString(R.string.progress_bar_saving), false);
    Collection<DsApiDivision> selectedDivisions = binding.divisionsView.getSelectedDivisions();
    ProfileTaskFragment.findOrCreate(getFragmentManager()).setDivisions(
        selectedDivisions, createCallbackFor("onSaveDivisions"));
  }

  @Keep
  private void onSaveDivisions(DsApiResponse<DsApiUser> response) {
    // Dismissed before branching, so the dialog closes whatever the outcome.
    GenericDialogFragment.dismissExisting(getFragmentManager());
    if (DsApiUtilities.isSuccessful(response)) {
      // The null is cast to Set<Long> to pick that overload; the user is then rebound from
      // DsApiCurrentUser, which is read after the save completes.
      binding.divisionsView.setSelectedDivisionIds((Set<Long>)null);
      binding.setUser(DsApiCurrentUser.getInstance().getUser());
      editingDivisions = false;
      updateEditState();
    } else if (!sendRequest(false, null, null, new DsApiError[]{response.error})) {
      binding.setErrorMessage(
          ErrorUtils.getErrorMessage(getContext(), null, new DsApiError[]{response.error}));
    }
  }

  @Override
  public void onRefresh() {
    editingDivisions = false;
    updateEditState();
    fetchDivisions();
  }
}
