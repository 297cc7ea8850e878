/*
 * Runs account-related work off the main thread from a retained, tag-identified fragment and hands
 * each result back to the host activity through a Callback. Each public operation starts an
 * AsyncTask on the shared thread pool, makes its blocking API calls in doInBackground, and in
 * onPostExecute queues the callback through runWhenAttached, which invokes it with getActivity()
 * and an Object array of results. Account switching selects the stored account, resets the API
 * singleton and caches when needed, rechecks login and reloads per-user data. Director lookup
 * sends one request per id and waits for all of them, and device deletion unregisters push only
 * after a login check.
 */
package com.garlevio.android.voicestorm.accounts;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.fcm.PushNotificationHelper;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.dsapi.v1.DsApiAuthMethods;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AccountsTaskFragment extends TaskFragment {
    public static final String FRAGMENT_TAG = AccountsTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Looks up the instance by FRAGMENT_TAG and only creates, retains and adds a new headless one
     * when none exists, so repeated calls from a recreated activity get the same retained
     * fragment.
     */
    public static AccountsTaskFragment findOrCreate(FragmentManager fragmentManager) {
        AccountsTaskFragment accountsTaskFragment = (AccountsTaskFragment)
                fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (null == accountsTaskFragment) {
            accountsTaskFragment = new AccountsTaskFragment();
            accountsTaskFragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(accountsTaskFragment, FRAGMENT_TAG).commit();
        }
        return accountsTaskFragment;
    }

    /**
     * The callback receives {newCommunityId, result code}. A result of -1 means selectAccount failed and
     * no login check was made.
     */
    public void switchAccount(final long newCommunityId, final long newUserId, final Callback callback) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Uses the application instance rather than the fragment's context, so the
                // blocking work does not depend on the fragment being attached; the Integer
                // returned becomes attemptAutoLoginResult in onPostExecute.
                return performAccountSwitch(VoiceStormApp.getInstance(), newCommunityId, newUserId);
            }

            @Override
            protected void onPostExecute(final Integer attemptAutoLoginResult) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), new Object[] {newCommunityId, attemptAutoLoginResult});
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @WorkerThread
    private static int performAccountSwitch(Context appContext, long newCommunityId, long newUserId) {
        // Done first, before selectAccount reads the persisted accounts.
        DsApiPersister.clearIncompatiblePreferences(appContext);

        int attemptAutoLoginResult;
        // A non-positive newCommunityId skips selection and re-initialises whichever account is already
        // active.
        if (0L < newCommunityId) {
            int idx = DsApiPersister.selectAccount(appContext, newCommunityId, newUserId);
            // Any non-zero index, including -1, resets the DsApiHelper singleton and clears
            // Caches, and only 0 keeps them; for example idx 2 resets and continues, while idx -1
            // resets and then returns -1 without a login check.
            if (0 != idx) {
                DsApiHelper.reset(appContext);
                Caches.clearAll();
            }
            if (-1 == idx) {
                return idx;
            }
        }
        // initHostname runs before the helper is fetched, and community info is requested only
        // when the resulting hostname is non-empty.
        DsApiPersister.initHostname(appContext);
        DsApiHelper dsApiHelper = DsApiHelper.getInstance(appContext);
        DsApiSettings dsApiSettings = dsApiHelper.getSettings();
        DsApiCurrentUser dsApiCurrentUser = dsApiHelper.getCurrentUser();
        if (!TextUtils.isEmpty(dsApiSettings.getHostname())) {
            dsApiHelper.ensureCommunityInfo();
        }
        // This code becomes the return value, and the steps below run whatever its value,
        // including a negative one.
        attemptAutoLoginResult = DsApiHelper.checkLoginStatus(appContext);
        Log.e("AccountsTaskFragment", "attemptAutoLogin returned: " +
                DsApiHelper.getLoginMessage(attemptAutoLoginResult));

        // Apply the persisted auth preference to the current user
        dsApiCurrentUser.setPersistentAuthEnabled(DsApiPersister.isPersistentAuthEnabled(appContext));
        // getUser may return null; applyUserLanguage is still called with it, and only the
        // per-user loads below are skipped.
        DsApiUser dsApiUser = dsApiCurrentUser.getUser();

        //update language
        LanguageUtils.applyUserLanguage(appContext, dsApiUser);

        if (null != dsApiUser) {
            DsApiHelper.loadLeaderboards();
            // Fetches only notifications in the New state, with a null first argument, and stores
            // them in Caches.
            Caches.putNewNotifications(DsApiMethods.getUserNotifications(null,
                    Collections.singletonList(DsApiEnums.UserNotificationState.New)));
        }
        return attemptAutoLoginResult;
    }

    /**
     * Fetches every director id in parallel and delivers one list of responses, with one entry per
     * id in completion order rather than the order of directorIds; duplicate ids are fetched once
     * each time they appear.
     */
    public void getDirectorsById(final Collection<Long> directorIds,
                                 final Callback callback) {
        new AsyncTask<Void, Void, List<DsApiResponse<DsApiAuthGetSphere>>>() {
            @Override
            protected List<DsApiResponse<DsApiAuthGetSphere>> doInBackground(Void... voids) {
                // Responses are added from several pool threads
                final List<DsApiResponse<DsApiAuthGetSphere>> directorResponses =
                        Collections.synchronizedList(new ArrayList<DsApiResponse<DsApiAuthGetSphere>>(directorIds.size()));
                // The latch starts at the id count and each pool task counts down once after
                // adding its response, so zero means every response is in the list; an empty
                // collection gives a zero latch and an immediate empty list.
                final CountDownLatch countDownLatch = new CountDownLatch(directorIds.size());
                for (final long directorId: directorIds) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            DsApiResponse<DsApiAuthGetSphere> directorById = DsApiAuthMethods.getDirectorGetById(directorId);
                            DsApiUtilities.logResponse("AccountsTaskFragment", "getDirectorGetById(" + directorId + ")",
                                    directorById);
                            directorResponses.add(directorById);
                            countDownLatch.countDown();
                        } // run
                    });
                } // for
                // await is retried because an interrupt ends it early, so the method returns only
                // once the count reaches zero and each interrupt is just logged.
                while (0L < countDownLatch.getCount()) {
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        Log.e("AccountsTaskFragment", "CountDownLatch.await: InterruptedException", e);
                    }
                }
                return directorResponses;
            }

            @Override
            protected void onPostExecute(final List<DsApiResponse<DsApiAuthGetSphere>> directorResponses) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), new Object[] {directorResponses});
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks login, then removes the device's push registration, delivering {loginResultCode,
     * response} where the response is null whenever the code is negative.
     */
    public void deleteMobileDevice(final Callback callback) {
        // Captured on the calling thread before the task starts, so the background work keeps the
        // application context rather than the activity.
        final Context appContext = getContext().getApplicationContext();
        new AsyncTask<Void, Void, Pair<Integer, DsApiResponse<DsApiSuccess>>>() {
            @Override
            protected Pair<Integer, DsApiResponse<DsApiSuccess>> doInBackground(Void... voids) {
                // Unregister the device only after a successful auto-login
                int loginResultCode = DsApiHelper.checkLoginStatus(appContext);
                DsApiResponse<DsApiSuccess> unregisterDeviceResponse = null;
                // Non-negative codes count as logged in: 0 goes on to unregister, while -1 logs a
                // warning and leaves the response null.
                if (0 <= loginResultCode) {
                    unregisterDeviceResponse = PushNotificationHelper.deleteDeviceRegistration(appContext);
                    DsApiUtilities.logResponse("AccountsTaskFragment", "unregisterMobileDeviceFromServer",
                            unregisterDeviceResponse);
                } else {
                    Log.w("AccountsTaskFragment", "deleteMobileDevice: DsApiHelper.attemptAutoLogin failed: " +
                            loginResultCode);
                }
                return new Pair<>(loginResultCode, unregisterDeviceResponse);
            }

            @Override
            protected void onPostExecute(final Pair<Integer, DsApiResponse<DsApiSuccess>> result) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), new Object[]{result.first, result.second});
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
