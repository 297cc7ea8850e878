/*
 * Runs the three leaderboard API calls off the main thread inside a retained fragment with no
 * view. getOrCreate finds the instance by tag or adds a new one. Each load method starts an
 * AsyncTask on the thread pool that calls DsApiMethods and logs the response. Back on the main
 * thread, it hands the response and this fragment's FragmentManager to the given FragmentCallback
 * through runWhenAttached. The loads do not depend on one another and may run at the same time;
 * the caller tracks how many are pending.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;

public class LeaderboardTaskFragment extends TaskFragment
{
	public static final String FRAGMENT_TAG = LeaderboardTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	/**
	 * Returns the fragment registered under FRAGMENT_TAG, or creates one and adds it with no view
	 * under that tag. setRetainInstance keeps it through configuration changes.
	 */
	public static LeaderboardTaskFragment getOrCreate(FragmentManager fragmentManager) {
		LeaderboardTaskFragment fragment = (LeaderboardTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (null == fragment) {
			fragment = new LeaderboardTaskFragment();
			fragment.setRetainInstance(true);
			fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
		}
		return fragment;
	}

	public void loadLeaderboards(final FragmentCallback callback) {
		// The thread-pool executor lets this load run alongside the other two rather than queueing
		// behind them on the serial executor.
		new AsyncTask<Void, Void, DsApiResponse<DsApiLeaderboardList>>()
		{
			@Override
			protected DsApiResponse<DsApiLeaderboardList> doInBackground(Void... params) {
				// A blocking network call, which is why it runs in doInBackground.
				DsApiResponse<DsApiLeaderboardList> response = DsApiMethods.getLeaderboards();
				DsApiUtilities.logResponse("LeaderboardTaskFragment", "getLeaderboards", response);
				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiLeaderboardList> response) {
				// Delivery goes through runWhenAttached rather than calling the callback straight
				// from onPostExecute.
				deliverResult(response);
			}

			protected void deliverResult(final DsApiResponse<DsApiLeaderboardList> response) {
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						// The FragmentManager lets the callback find its target fragment, which
						// may have been recreated since the load began.
						callback.invoke(getFragmentManager(), response);
					}
				});
			}
		}
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void loadUserRankings(final FragmentCallback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiUserLeaderboards>>()
		{
			@Override
			protected DsApiResponse<DsApiUserLeaderboards> doInBackground(Void... params) {
				DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
				// The user id is read from the current-user singleton on the background thread
				// when the task runs.
				DsApiResponse<DsApiUserLeaderboards> response = DsApiMethods.getUserLeaderboards(currentUser.getUserId());
				DsApiUtilities.logResponse("LeaderboardTaskFragment", "getUserRankings", response);
				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiUserLeaderboards> response) {
				deliverResult(response);
			}

			protected void deliverResult(final DsApiResponse<DsApiUserLeaderboards> response) {
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getFragmentManager(), response);
					}
				});
			}
		}
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void loadRankings(final long leaderboardId, final FragmentCallback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiLeaderboardRanking>>()
		{
			@Override
			protected DsApiResponse<DsApiLeaderboardRanking> doInBackground(Void... params) {
				// Requests rankings sorted by rank, the order that the list and the column
				// measuring in LeaderboardFragment rely on.
				DsApiResponse<DsApiLeaderboardRanking> response = DsApiMethods.getLeaderboardRankings(leaderboardId, 0, 200, 1,
						DsApiEnums.LeaderboardSortModeEnum.Rank);
				DsApiUtilities.logResponse("LeaderboardTaskFragment", "getLeaderboardRankings", response);
				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiLeaderboardRanking> response) {
				deliverResult(response);
			}

			protected void deliverResult(final DsApiResponse<DsApiLeaderboardRanking> response) {
				runWhenAttached(new Runnable() {
					@Override
					public void run() {
						// Delivered through runWhenAttached like the other two loads.
						callback.invoke(getFragmentManager(), response);
					}
				});
			}
		}
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
