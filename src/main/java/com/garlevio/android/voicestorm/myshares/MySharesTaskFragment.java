/*
 * Each public method wraps one DsApiMethods call in a Request and hands it to load. load sends the
 * request on AsyncTask's thread pool and logs the response under the call's name. Back on the main
 * thread, it gives the response to the callback together with the fragment's FragmentManager, but
 * only once runWhenAttached lets it through. The callback gets the response whether or not the
 * call succeeded, so it must check success itself.
 */
package com.garlevio.android.voicestorm.myshares;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;

/**
 * Runs the calls of the user's own content off the main thread: what they shared and scheduled,
 * the shares of one post, and the posts they submitted. Each response goes to a FragmentCallback.
 */
public class MySharesTaskFragment extends TaskFragment
{
	public static final String FRAGMENT_TAG = MySharesTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	/**
	 * Reuses the retained instance registered under FRAGMENT_TAG, adding one when there is none.
	 */
	public static MySharesTaskFragment obtain(FragmentManager fragmentManager) {
		MySharesTaskFragment fragment = (MySharesTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (null == fragment) {
			fragment = new MySharesTaskFragment();
			// A retained instance outlives the activity's recreation, so tasks still running have
			// a fragment to report through.
			fragment.setRetainInstance(true);
			// The transaction is committed, not executed at once, so the fragment may not be
			// attached yet when obtain returns. This is one reason delivery goes through
			// runWhenAttached.
			fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
		}
		return fragment;
	}

	/**
	 * The user's shares, each a post comment with the channels it went to.
	 */
	public void loadUserShares(final long userId, FragmentCallback callback) {
		load("getUserPostComments", callback, new Request<DsApiPostComments>() {
			@Override
			public DsApiResponse<DsApiPostComments> send() {
				return DsApiMethods.getUserPostComments(userId);
			}
		});
	}

	/**
	 * The user's scheduled shares, returned as DsApiScheduledShares.
	 */
	public void fetchScheduledShares(final long userId, FragmentCallback callback) {
		load("getUserScheduledShares", callback, new Request<DsApiScheduledShares>() {
			@Override
			public DsApiResponse<DsApiScheduledShares> send() {
				return DsApiMethods.getUserScheduledShares(userId);
			}
		});
	}

	/**
	 * The shares that the community made of one post.
	 */
	public void loadPostComments(final String postId, FragmentCallback callback) {
		load("getPostComments", callback, new Request<DsApiPostComments>() {
			@Override
			public DsApiResponse<DsApiPostComments> send() {
				return DsApiMethods.getPostComments(postId);
			}
		});
	}

	/**
	 * The posts that the current user submitted, with their approval state.
	 */
	public void fetchUserPosts(FragmentCallback callback) {
		load("getUserPosts", callback, new Request<DsApiPostStream>() {
			@Override
			public DsApiResponse<DsApiPostStream> send() {
				// The current user's id is read when the task runs on the background thread, not
				// when fetchUserPosts is called.
				return DsApiMethods.getUserPosts(DsApiCurrentUser.getInstance().getUserId());
			}
		});
	}

	/**
	 * One API call to make off the main thread. send runs inside doInBackground, so it must not
	 * touch views.
	 */
	private interface Request<T> {
		DsApiResponse<T> send();
	}

	/**
	 * call only names the request in the log.
	 */
	private <T> void load(final String call, final FragmentCallback callback, final Request<T> request) {
		// THREAD_POOL_EXECUTOR lets several loads run at once instead of queueing behind each
		// other on AsyncTask's serial default.
		new AsyncTask<Void, Void, DsApiResponse<T>>()
		{
			@Override
			protected DsApiResponse<T> doInBackground(Void... params) {
				// Runs on a pool thread. Whatever logResponse returns is what the callback
				// receives.
				return DsApiUtilities.logResponse("MySharesTaskFragment", call, request.send());
			}

			@Override
			protected void onPostExecute(final DsApiResponse<T> response) {
				// getFragmentManager is asked only inside runWhenAttached, not directly in
				// onPostExecute, so a response that arrives while the fragment is detached is not
				// handed on at that moment.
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
}
