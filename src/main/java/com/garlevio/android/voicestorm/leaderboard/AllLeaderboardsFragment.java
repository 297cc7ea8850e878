/*
 * Shows a table of leaderboards with the user's membership for each, loading in two steps through
 * LeaderboardTaskFragment. updateLeaderboards is the driver: it loads leaderboards if they are
 * stale, then member rankings if there are leaderboards and the rankings are stale, and otherwise
 * draws from the cache. Each load callback stores its result and calls updateLeaderboards again,
 * so the chain moves on one step per response. onRefresh sets both force-refresh flags and
 * restarts the chain. Callbacks are resolved by method name, which is why those methods are marked
 * @Keep.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.databinding.ItemAllLeaderboardBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.seasons52.team.R;

import java.util.List;
import java.util.Map;

public class AllLeaderboardsFragment extends ProgressFragment {

    /**
     * Number of rows drawn; starts at 5 and is raised to the full count by the show-more button.
     */
    int visibleLeaderboardCount = 5;

    Button showMoreButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setMenuState(R.layout.fragment_all_leaderboards);
        showMoreButton = (Button) findViewInRoot(R.id.show_more_leaderboards);
        showStatus(getString(R.string.progress_bar_loading), true);
        updateLeaderboards();
        return v;
    }

    @Keep
    private void updateLeaderboards() {
        if (Caches.isLeaderboardsStale()) {
            Caches.setLeaderboardsForceRefresh(false);
            // The force flag is cleared before loading, so this refresh does not ask again once
            // the result arrives. Rankings are requested only on a later pass, after leaderboards
            // are cached.
            LeaderboardTaskFragment.getOrCreate(getFragmentManager()).loadLeaderboards(createCallbackFor("onLeaderboards"));
        } else if (Caches.getLeaderboardCount() > 0 && Caches.isLeaderboardMembersStale()) {
            Caches.setLeaderboardMembersForceRefresh(false);
            LeaderboardTaskFragment.getOrCreate(getFragmentManager()).loadUserRankings(createCallbackFor("onUserRankings"));
        } else {
            showLeaderboards();
        }
    }

    @Keep
    private void onLeaderboards(DsApiResponse<DsApiLeaderboardList> response) {
        // On success the result is cached and the chain continues. On failure, when sendRequest
        // returns false, the leaderboard error message is shown; otherwise updateLeaderboards is
        // passed to sendRequest as the callback.
        if (DsApiUtilities.isSuccessful(response)) {
            Caches.putLeaderboards(response.result.leaderboards);
            updateLeaderboards();
        } else {
            if (!sendRequest(true, getString(R.string.profile_load_error_default), createCallbackFor("updateLeaderboards"), response.error)) {
                showStatus(ErrorUtils.getErrorMessage(getContext(), R.string.leaderboard_load_error_default, response.error), false);
            }
        }
    }

    @Keep
    private void onUserRankings(DsApiResponse<DsApiUserLeaderboards> response) {
        // Same handling as onLeaderboards, but for the user's rankings.
        if (DsApiUtilities.isSuccessful(response)) {
            Caches.putLeaderboardMembers(response.result.leaderboards);
            updateLeaderboards();
        } else {
            if (!sendRequest(true, getString(R.string.profile_load_error_default), createCallbackFor("updateLeaderboards"), response.error)) {
                showStatus(ErrorUtils.getErrorMessage(getContext(), R.string.leaderboard_load_error_default, response.error), false);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Both flags are set, so updateLeaderboards reloads leaderboards first and then rankings.
        Caches.setLeaderboardsForceRefresh(true);
        Caches.setLeaderboardMembersForceRefresh(true);
        updateLeaderboards();
    }

    private void showLeaderboards() {
        showStatus(null, false);
        // If a refresh flag is still set (member data only counts when there are leaderboards),
        // this goes back to updateLeaderboards instead of drawing from the cache.
        if (!Caches.isLeaderboardsStale() && (Caches.getLeaderboardCount() == 0 || !Caches.isLeaderboardMembersStale())) {
            final List<DsApiLeaderboard> leaderboards = Caches.getSortedLeaderboards();
            final Map<Long, DsApiUserLeaderboardMember> userLeaderboardMemberMap = Caches.getLeaderboardMembers();
            ViewGroup table = (ViewGroup) findViewInRoot(R.id.all_leaderboards_table);
            // The table is cleared first because this method also redraws after show more; without
            // it, rows would be duplicated.
            table.removeAllViews();
            // Example: with 8 cached leaderboards, the first pass draws 5 rows and shows the
            // button.
            for (int i = 0; i < visibleLeaderboardCount && i < leaderboards.size(); i++) {
                ItemAllLeaderboardBinding binding = ItemAllLeaderboardBinding.inflate(LayoutInflater.from(getContext()), table, true);
                // The member map may be null, and a leaderboard may have no entry in it; either
                // way the row gets a null member.
                binding.setMember(userLeaderboardMemberMap == null ? null : userLeaderboardMemberMap.get(leaderboards.get(i).leaderboardId));
                binding.setLeaderboard(leaderboards.get(i));
                // The row binding gets this fragment, whose @Keep onLeaderboardClick handles row
                // taps.
                binding.setFragment(this);
            }
            ViewUtils.animateLayoutChange((ViewGroup) getRootView());
            if (leaderboards.size() > visibleLeaderboardCount) {
                showMoreButton.setVisibility(View.VISIBLE);
                showMoreButton.setText(getString(R.string.all_leaderboards_show_more));
                showMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Raises the limit to the full list and reruns updateLeaderboards. With 8
                        // leaderboards, 8 rows are drawn and the button is hidden, since 8 is not
                        // greater than 8.
                        visibleLeaderboardCount = leaderboards.size();
                        updateLeaderboards();
                    }
                });
            } else {
                showMoreButton.setVisibility(View.GONE);
            }
        } else {
            updateLeaderboards();
        }
    }

    @Keep
    public void onLeaderboardClick(View sender) {
        Object tag = sender.getTag();
        // Rows without a tag are ignored. Otherwise the tag is cast to DsApiLeaderboard, and its
        // id is passed under the LeaderboardId extra.
        if (tag != null) {
            DsApiLeaderboard leaderboard = (DsApiLeaderboard) tag;
            ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.Leaderboard, BundleBuilder.fromPairs().putLong("com.garlevio.android.voicestorm.LeaderboardId", leaderboard.leaderboardId).getBundle());
        }
    }
}
