/*
 * Runs three remote API requests off the main thread and hands each response to a
 * FragmentCallback: the stream definitions, one page of a stream, and a post search. obtain()
 * finds or adds a single view-less instance under FRAGMENT_TAG with setRetainInstance(true), so
 * the object and the tasks it starts outlive activity recreation. Each load method builds its own
 * AsyncTask. doInBackground calls DsApiMethods and logs the response, then onPostExecute gives a
 * Runnable to the inherited runWhenAttached, and that Runnable invokes the callback. Tasks share
 * the thread pool, so responses may arrive in any order.
 */
package com.garlevio.android.voicestorm.feed;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiPostStreamDefinitions;
import com.garlevio.dsapi.v1.type.DsApiSearch;

public class FeedTaskFragment extends TaskFragment {

  // Tag under which the retained fragment is registered with the FragmentManager
  public static final String FRAGMENT_TAG = FeedTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

  // Obtain an instance of this fragment
  public static FeedTaskFragment obtain(FragmentManager fragmentManager) {
    // A null lookup means no instance is registered yet. An existing one is reused, so one
    // retained object keeps owning the running tasks.
    FeedTaskFragment feedTaskFragment = (FeedTaskFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (null == feedTaskFragment) {
      feedTaskFragment = new FeedTaskFragment();
      feedTaskFragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(feedTaskFragment, FRAGMENT_TAG).commit();
    }
    return feedTaskFragment;
  }

  public FeedTaskFragment() {
  }

  public void loadStreamDefinitions(final FragmentCallback callback) {
    // The task is raw, so its parameter array and result are typed Object and are cast by hand in
    // each step.
    AsyncTask asyncTask = new AsyncTask() {
      // fetch
      @Override
      protected Object doInBackground(Object[] params) {
        // The cast holds because executeOnExecutor below passes a Void[]. The fetch ignores its
        // arguments anyway.
        return fetchStreamDefinitions((Void[]) params);
      }

      // deliver
      @Override
      protected void onPostExecute(Object result) {
        deliverStreamDefinitions((DsApiResponse<DsApiPostStreamDefinitions>) result);
      }

      // fetch
      protected DsApiResponse<DsApiPostStreamDefinitions> fetchStreamDefinitions(Void... voids) {
        DsApiResponse<DsApiPostStreamDefinitions> s = DsApiMethods.getStreamsDefinitions();
        DsApiUtilities.logResponse("FeedTaskFragment", "getStreamsDefinitions", s);
        return s;
      }

      // deliver
      protected void deliverStreamDefinitions(final DsApiResponse<DsApiPostStreamDefinitions> result) {
        runWhenAttached(new Runnable() {
          @Override
          public void run() {
            // getFragmentManager() is read when the Runnable runs, not when the request started,
            // so the callback receives the manager current at delivery.
            callback.invoke(getFragmentManager(), new Object[]{result});
          }
        });
      }
    };
    // THREAD_POOL_EXECUTOR lets this request run alongside other loads instead of waiting in
    // AsyncTask's serial queue.
    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  public void loadStream(final String streamId, final Integer offset, final Integer limit, final FragmentCallback callback) {
    // Runs on the calling thread before the task starts. It needs getContext(), which is null
    // while the fragment is detached.
    DsApiHelper.getInstance(getContext()).getCurrentUser().refresh();
    AsyncTask asyncTask = new AsyncTask() {
      // fetch
      @Override
      protected Object doInBackground(Object[] params) {
        return fetchStream((Void[]) params);
      }

      // deliver
      @Override
      protected void onPostExecute(Object result) {
        deliverStream((DsApiResponse<DsApiPostStream>) result);
      }

      // fetch
      protected DsApiResponse<DsApiPostStream> fetchStream(Void... voids) {
        // offset and limit are the caller's values, passed through unchecked and possibly null.
        // The remaining arguments are fixed.
        DsApiResponse<DsApiPostStream> s = DsApiMethods.getStream(streamId, 209, false, offset, limit, null);
        DsApiUtilities.logResponse("FeedTaskFragment", "getStream", s);
        return s;
      }

      // deliver
      protected void deliverStream(final DsApiResponse<DsApiPostStream> result) {
        runWhenAttached(new Runnable() {
          @Override
          public void run() {
            // streamId travels with the result, so a receiver with several streams loading can
            // tell which one this response belongs to.
            callback.invoke(getFragmentManager(), new Object[]{streamId, result});
          }
        });
      }
    };
    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  public void searchPosts(final String query, final FragmentCallback callback) {
    AsyncTask asyncTask = new AsyncTask() {
      // fetch
      @Override
      protected Object doInBackground(Object[] params) {
        return fetchSearch((Void[]) params);
      }

      // deliver
      @Override
      protected void onPostExecute(Object result) {
        deliverSearch((DsApiResponse<DsApiSearch>) result);
      }

      protected DsApiResponse<DsApiSearch> fetchSearch(Void... voids) {
        // No offset is sent, so each search asks only for the first 25 posts.
        int limit = 25;
        DsApiResponse<DsApiSearch> s = DsApiMethods.search(query, DsApiEnums.SearchRequestType.Post, limit, 209);
        DsApiUtilities.logResponse("FeedTaskFragment", "postSearch", s);
        return s;
      }

      // deliver
      protected void deliverSearch(final DsApiResponse<DsApiSearch> result) {
        runWhenAttached(new Runnable() {
          @Override
          public void run() {
            callback.invoke(getFragmentManager(), new Object[]{query, result});
          }
        });
      }
    };
    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
}
