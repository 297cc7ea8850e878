/*
 * Runs profile changes off the main thread and hands each result to a Callback through
 * runWhenAttached. It does this on a single retained, view-less fragment that findOrCreate locates
 * by tag. Name, language and division edits deep-copy the cached user from DsApiCurrentUser,
 * change the copy and post it through PostCurrentUserTask. That task then re-fetches the user and,
 * when asked, the provider list. Only after a successful re-fetch is the cached user replaced and
 * the providers stored in DsApiSettings. Profile image uploads run on their own task and report
 * the loaded bitmap together with the upload response.
 */
package com.garlevio.android.voicestorm.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fragment encapsulating profile-related Voice Storm API operations.
 */

public class ProfileTaskFragment extends TaskFragment {
    /**
     * Tag under which findOrCreate looks up and adds the one shared instance in a FragmentManager.
     */
    public static final String FRAGMENT_TAG = ProfileTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Returns the fragment already registered under FRAGMENT_TAG, or adds a new one with
     * setRetainInstance(true). Retaining it keeps the instance, and the tasks it started, alive
     * across activity recreation.
     */
    public static ProfileTaskFragment findOrCreate(FragmentManager fragmentManager) {
        ProfileTaskFragment postTaskFragment = (ProfileTaskFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (postTaskFragment == null) {
            postTaskFragment = new ProfileTaskFragment();
            postTaskFragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(postTaskFragment, FRAGMENT_TAG).commit();
        }
        return postTaskFragment;
    }

    /**
     * The callback receives a two-element array of [bitmap, uploadResponse]. If Picasso throws
     * while loading, the bitmap is null and the response carries a "Picasso-exception" error that
     * wraps the IOException.
     */
    public void uploadProfileImage(final Context context, final Uri imageUri, final Callback callback) {
        // The task keeps only the application context, so it holds no reference to the calling
        // activity while it runs.
        final Context appContext = context.getApplicationContext();
        // The user id is read on the calling thread before the task starts, so the upload targets
        // whoever was current at call time.
        final long userId = DsApiHelper.getInstance(context).getCurrentUser().getUserId();
        new AsyncTask<Void, Void, ProfileImageResult>() {

            @Override
            protected ProfileImageResult doInBackground(Void... params) {
                Bitmap bitmap;
                try {
                    // Picasso's get() loads synchronously, which is why this call sits in
                    // doInBackground.
                    bitmap = Picasso.with(appContext).load(imageUri).get();
                } catch (IOException e) {
                    return new ProfileImageResult(null, new DsApiResponse<>(new DsApiError("Picasso-exception"), e));
                }
                return new ProfileImageResult(bitmap, uploadBitmap(userId, bitmap));
            }

            @Override
            protected void onPostExecute(ProfileImageResult result) {
                deliver(result);
            }

            protected void deliver(final ProfileImageResult result) {
                // The callback runs through runWhenAttached, and getActivity() is resolved inside
                // the Runnable when it runs rather than when the task finishes.
                runWhenAttached(new Runnable() {
                    public void run() {
                        callback.invoke(getActivity(), new Object[]{result.bitmap, result.uploadResponse});
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 in memory and uploads the bytes. A null bitmap
     * returns a null response. A failed compress or an empty byte array returns an error response
     * and makes no network call.
     */
    private static DsApiResponse<DsApiSuccess> uploadBitmap(long userId, Bitmap bitmap) {
        DsApiResponse<DsApiSuccess> uploadResponse = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            if (!compressed) {
                uploadResponse = new DsApiResponse<>(new DsApiError("bitmap-compress-error"));
            } else {
                byte[] bitmapBytes = baos.toByteArray();
                if (bitmapBytes == null || bitmapBytes.length <= 0) {
                    uploadResponse = new DsApiResponse<>(new DsApiError("no-bitmap-error"));
                } else {
                    uploadResponse = DsApiMethods.putUserProfileImage(userId, bitmapBytes, "image/jpeg");
                    DsApiUtilities.logResponse("ProfileTaskFragment", "putUserProfileImage", uploadResponse);
                }
            }
        }
        return uploadResponse;
    }

    /**
     * Passes fetchProviders=true, so after the post succeeds the provider list is fetched and
     * stored as well.
     */
    public void setPrimaryLanguage(String primaryLanguage, Callback callback) {
        // The cached user is deep-copied so that a failed post leaves it untouched; deliverResult
        // replaces it only with the freshly fetched user.
        DsApiUser currentUser = DsApiUtilities.deepCopy(DsApiCurrentUser.getInstance().getUser(), DsApiUser.class);
        currentUser.primaryLanguage = primaryLanguage;
        submitUser(currentUser, true, callback);
    }

    public void setName(String firstName, String lastName, Callback callback) {
        DsApiUser currentUser = DsApiUtilities.deepCopy(DsApiCurrentUser.getInstance().getUser(), DsApiUser.class);
        currentUser.firstName = firstName;
        currentUser.lastName = lastName;
        submitUser(currentUser, false, callback);
    }

    /**
     * The caller's collection is copied into a new list, so the caller's collection is not
     * changed.
     */
    public void setDivisions(Collection<DsApiDivision> divisions, Callback callback) {
        List<DsApiDivision> divisionsList = new ArrayList<>(divisions);
        DsApiUser currentUser = DsApiUtilities.deepCopy(DsApiCurrentUser.getInstance().getUser(), DsApiUser.class);
        // add any hidden ones to what we send
        for (DsApiDivision division : currentUser.divisions) {
            if (division.memberHidden) {
                divisionsList.add(division);
            }
        }
        currentUser.divisions = divisionsList;
        submitUser(currentUser, false, callback);
    }

    private void submitUser(DsApiUser newUser, boolean fetchProviders, Callback callback) {
        new PostCurrentUserTask(callback, fetchProviders).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newUser);
    }

    /**
     * Passes no user, so postUserAndFetch skips the post and only re-fetches the user.
     */
    public void fetchCurrentUser(Callback callback) {
        new PostCurrentUserTask(callback, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the cached user instance itself rather than a deep copy, so any edits already made to
     * that object are what get sent.
     */
    public void saveCurrentUser(Callback callback) {
        DsApiUser currentUser = DsApiCurrentUser.getInstance().getUser();
        new PostCurrentUserTask(callback, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentUser);
    }

    /**
     * Posts user to the server.
     *
     * @param user user to post
     * @return response of the post
     */
    @WorkerThread
    private static DsApiResponse<DsApiUser> postUser(DsApiUser user) {
        // Sends every user field as a separate argument. primaryLanguage is lower-cased before
        // sending.
        DsApiResponse<DsApiUser> userResponse = DsApiMethods.postUser(
                user.id,
                user.email,
                user.firstName,
                user.lastName,
                user.organizationName,
                user.title,
                user.location,
                user.aboutMe,
                user.getGender(),
                user.birthday,
                user.externalApiUserId,
                user.managerUserId,
                user.timeZone,
                user.selectedTimeZone,
                user.apiInfo,
                user.profileUrls,
                user.tags,
                user.badges,
                user.address,
                user.affiliations,
                user.divisions,
                user.languages,
                user.primaryLanguage.toLowerCase(),
                user.scheduleSettings,
                user.identifiers,
                user.targets);
        DsApiUtilities.logResponse("ProfileTaskFragment", "postUser", userResponse);
        return userResponse;
    }

    /**
     * Runs the post, re-fetch and optional providers fetch in the background, then on the main
     * thread updates the cached user and providers and notifies the callback.
     */
    private class PostCurrentUserTask extends AsyncTask<DsApiUser, Integer, DsApiResponse<?>[]> {

        private Callback callback;
        private boolean fetchProviders;

        public PostCurrentUserTask(Callback callback, boolean fetchProviders) {
            this.callback = callback;
            this.fetchProviders = fetchProviders;
        }

        @Override
        protected DsApiResponse<?>[] doInBackground(DsApiUser... newUsers) {
            return postUserAndFetch(newUsers);
        }

        @Override
        protected void onPostExecute(DsApiResponse<?>[] responses) {
            deliverResult(responses);
        }

        /**
         * Posts user to Voice Storm and also refreshes current user and providers.
         *
         * @param newUsers one user to post or none to only fetch
         * @return responses array containing: [0]=response from post user OR null; [1]=response from get user; [2]=response from get providers
         */
        protected DsApiResponse<?>[] postUserAndFetch(DsApiUser... newUsers) {
            // Slot 0 of the result array, which stays null when no user was passed in.
            DsApiResponse<DsApiUser> uploadUserResponse = null;
            DsApiResponse<DsApiUser> postUserResponse = null;
            DsApiResponse<DsApiProviders> postProvidersResponse = null;

            // Only the first user passed in is posted; any further ones are ignored.
            if (newUsers != null && newUsers.length > 0) {
                DsApiUser newUser = newUsers[0];
                uploadUserResponse = postUser(newUser);
            }

            // valid upload or no upload at all
            if (uploadUserResponse == null || DsApiUtilities.isSuccessful(uploadUserResponse)) {
                postUserResponse = DsApiMethods.getUser(3);
                DsApiUtilities.logResponse("PostCurrentUserTask", "getUser", postUserResponse);
                if (DsApiUtilities.isSuccessful(postUserResponse)) {
                    if (fetchProviders) {
                        // Providers are fetched only when requested and only after the user fetch
                        // succeeded.
                        postProvidersResponse = DsApiMethods.getProviders(DsApiEnums.ProviderListTypeEnum.AddChannel);
                        DsApiUtilities.logResponse("PostCurrentUserTask", "getProviders", postProvidersResponse);
                    }
                }
            }

            return new DsApiResponse<?>[]{uploadUserResponse, postUserResponse, postProvidersResponse};
        }

        /**
         * Runs on the main thread from onPostExecute, so the singletons below are updated on that
         * thread.
         */
        protected void deliverResult(DsApiResponse<?>[] responses) {
            DsApiResponse<?> uploadResponse = responses[0];

            // if the upload details failed, just report the error and return
            if (uploadResponse != null && !DsApiUtilities.isSuccessful(uploadResponse)) {
                if (callback != null) {
                    runWhenAttached(new Runnable() {
                        public void run() {
                            callback.invoke(getActivity(), new Object[]{uploadResponse});
                        }
                    });
                }
                return;
            }

            DsApiResponse<?> postUserResponse = responses[1];
            DsApiResponse<?> postProvidersResponse = responses[2];

            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            DsApiSettings settings = DsApiSettings.getInstance();
            // On a successful fetch the cached user is replaced. If providers were requested but
            // failed, they are cleared and their error is copied into the user response, so the
            // callback sees a single failed response.
            if (DsApiUtilities.isSuccessful(postUserResponse)) {
                currentUser.setUser((DsApiUser) postUserResponse.result);
                if (fetchProviders) {
                    if (DsApiUtilities.isSuccessful(postProvidersResponse)) {
                        settings.setProviders((DsApiProviders) postProvidersResponse.result);
                    } else {
                        settings.setProviders((DsApiProviders) null);
                        postUserResponse.success = false;
                        postUserResponse.error = postProvidersResponse.error;
                    }
                }
            } else {
                // A failed user fetch also clears the stored providers.
                settings.setProviders((DsApiProviders) null);
            }

            if (callback != null) {
                // The callback gets a one-element array holding the user-fetch response, possibly
                // marked failed by the provider step above.
                final DsApiResponse<?> finalPostResponse = postUserResponse;
                runWhenAttached(new Runnable() {
                    public void run() {
                        callback.invoke(getActivity(), new Object[]{finalPostResponse});
                    }
                });
            }
        }
    }

    /**
     * Carries the bitmap and upload response from doInBackground to onPostExecute, because
     * AsyncTask returns only one value.
     */
    private static class ProfileImageResult {
        Bitmap bitmap;
        DsApiResponse<DsApiSuccess> uploadResponse;

        ProfileImageResult(Bitmap bitmap, DsApiResponse<DsApiSuccess> uploadResponse) {
            this.bitmap = bitmap;
            this.uploadResponse = uploadResponse;
        }
    }
}
