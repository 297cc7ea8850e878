/*
 * Runs category and category-post API calls off the main thread and hands each response back
 * through a Callback. getOrCreate returns the one instance kept under FRAGMENT_TAG, retained
 * across configuration changes so tasks started before a rotation still report through it. Each
 * request starts an AsyncTask on the shared thread-pool executor, so several can run at once and
 * finish in any order. onPostExecute wraps the callback in runWhenAttached, passing getActivity()
 * and the response. The two lookup helpers are linear searches that touch no fragment state.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiPostStream;

import java.util.List;

public class SubscriptionsTaskFragment extends TaskFragment {
    /**
     * Built from the class name so it identifies this fragment in the FragmentManager.
     */
    public final static String FRAGMENT_TAG = SubscriptionsTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Looks up by tag first so repeated calls reuse one fragment; a new one is retained and added
     * with no container, as a headless fragment.
     */
    public static SubscriptionsTaskFragment getOrCreate(FragmentManager fm) {
        SubscriptionsTaskFragment fragment = (SubscriptionsTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SubscriptionsTaskFragment();
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        }
        return fragment;
    }

    /**
     * Gets available categories
     *
     * @param callback - callback that will be called when response is back
     */
    public void fetchCategories(final Callback callback) {
        // The response goes to the callback whether or not the request succeeded, so the callback
        // receives failures too.
        new AsyncTask<Void, Void, DsApiResponse<DsApiCategories>>() {

            @Override
            protected DsApiResponse<DsApiCategories> doInBackground(Void... args) {
                DsApiResponse<DsApiCategories> response = DsApiMethods.getCategories();
                DsApiUtilities.logResponse("ManageFeedSubscriptionFragment", "getCategories", response);
                return response;
            }

            @Override
            protected void onPostExecute(final DsApiResponse<DsApiCategories> result) {
                runWhenAttached(new Runnable() {
                    public void run() {
                        // getActivity() is read when the Runnable runs, not when the request was
                        // started.
                        callback.invoke(getActivity(), result);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Subscribe to selected categories
     *
     * @param callback                - callback that will be called when response is back
     * @param userId                  user to subscribe
     * @param categoryIds             list of categories
     */
    public void putCategories(final Callback callback, final long userId, final List<Long> categoryIds) {
        // Sends the whole list of category ids for the user in one request and returns the same
        // response type as fetchCategories.
        new AsyncTask<Void, Void, DsApiResponse<DsApiCategories>>() {
            @Override
            protected DsApiResponse<DsApiCategories> doInBackground(Void... args) {
                DsApiResponse<DsApiCategories> response = DsApiMethods.putCategories(userId, categoryIds);
                DsApiUtilities.logResponse("SubscriptionTaskFragment", "putCategories", response);
                return response;
            }

            @Override
            protected void onPostExecute(final DsApiResponse<DsApiCategories> result) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), result);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Get user's category subscriptions; the landing page default category is added when missing
     *
     * @param callback - callback that will be called when response is back
     * @param userId - user we're requesting categories for
     */
    public void fetchUserSubscriptions(final Callback callback, final long userId) {
        // A one-element array lets the anonymous task set the flag, since captured locals must be
        // final; each call gets a fresh array.
        final boolean[] found = new boolean[1];
        new AsyncTask<Void, Void, DsApiResponse<DsApiCategories>>() {

            @Override
            protected DsApiResponse<DsApiCategories> doInBackground(Void... args) {
                DsApiResponse<DsApiCategories> response = DsApiMethods.getUserSubscriptions(userId);
                // Only a successful response is searched and extended; a failure is logged and
                // returned unchanged.
                if (DsApiUtilities.isSuccessful(response)) {
                    for (DsApiCategory category : response.result.categories) {
                        // Example: with subscribed ids 3 and 8 and a default of 5, nothing
                        // matches, so category 5 is fetched with a second request and appended at
                        // the end of the list.
                        if (category.id == response.result.landingPageDefaultCategory) {
                            found[0] = true;
                        }
                    }
                    if (!found[0]) {
                        DsApiCategory defaultCategory =
                                DsApiMethods.getCategory(response.result.landingPageDefaultCategory).result;
                        // If the second lookup yields no category, the list is returned without
                        // the default.
                        if (defaultCategory != null) {
                            response.result.categories.add(defaultCategory);
                        }
                    }
                } else {
                    // Only failures are logged here, while the other requests log every response.
                    DsApiUtilities.logResponse("SubscriptionTaskFragment", "getUserSubscriptions", response);
                }
                return response;
            }

            @Override
            protected void onPostExecute(final DsApiResponse<DsApiCategories> result) {
                runWhenAttached(new Runnable() {
                    public void run() {
                        callback.invoke(getActivity(), result);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one page of posts for a category; the nullable ascending, perPage and pageNumber are
     * forwarded unchanged.
     */
    public void fetchPosts(final Callback callback, final long userId, final int categoryId, final
    Boolean ascending, final Integer perPage, final Integer pageNumber) {
        new AsyncTask<Void, Void, DsApiResponse<DsApiPostStream>>() {
            @Override
            protected DsApiResponse<DsApiPostStream> doInBackground(Void... args) {
                DsApiResponse<DsApiPostStream> response = DsApiMethods.getPostsCategories(userId, categoryId, ascending,
                        perPage, pageNumber);
                DsApiUtilities.logResponse("SubscriptionTaskFragment", "getPostsCategories", response);
                return response;
            }

            @Override
            protected void onPostExecute(final DsApiResponse<DsApiPostStream> result) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other callbacks, this one also receives userId, so the
                        // receiver can tell which user the page was requested for.
                        callback.invoke(getActivity(), result, userId);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the position of the first category with the given id, or -1 when none matches or the
     * list is empty.
     */
    public int indexOfCategory(List<DsApiCategory> categories, long categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId == categories.get(i).id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as indexOfCategory, but returns the first matching category itself, or null.
     */
    public DsApiCategory findCategory(List<DsApiCategory> categories, long categoryId) {
        for (DsApiCategory category : categories) {
            if (categoryId == category.id) {
                return category;
            }
        }
        return null;
    }
}
