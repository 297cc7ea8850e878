/*
 * Runs post-sharing work off the main thread, sending shares, reactions, schedule changes and
 * deletes through a lazily created ShareApi, and hands each result to a FragmentCallback once the
 * fragment is attached again. Every task follows the same AsyncTask pattern: doInBackground calls
 * a compute method, and onPostExecute calls a deliver method that wraps the callback in
 * runWhenAttached. Scheduling is a dialog chain. scheduleShare opens the options dialog, and its
 * buttons arrive in onDialogButtonPressed, which either shows ScheduledConfirmationDialogFragment
 * or calls applyScheduledDate. applyScheduledDate sends a changed date through scheduleShares and
 * then confirms. The callback and the dates travel between these steps in the shared argument
 * Bundle, under fixed keys.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Headless, retained fragment that runs share, reaction, schedule and delete requests off the main
 * thread and hands each result back through runWhenAttached.
 */
public class SharePostTaskFragment
    extends TaskFragment
    implements GenericDialogFragment.DialogCallback
{
    /**
     * Seam over the server calls, so the background tasks never call DsApiMethods directly; getApi
     * supplies DefaultShareApi when no other implementation is set.
     */
    private interface ShareApi
    {
        DsApiResponse<DsApiPostComment> postShare(String postId,
                                                  DsApiEnums.ScheduleTypeEnum schedule,
                                                  List<Long> userChannelIds,
                                                  String message,
                                                  DsApiEnums.UserActivityReasonEnum reasonCode,
                                                  String reasonText);

        DsApiResponse<DsApiScheduledShare> scheduleShare(long parentId,
                                                         List<Date> dates);

        DsApiResponse<DsApiSuccess> postReaction(String feedPostId,
                                                 DsApiEnums.ProviderReactionTypeEnum reactionType,
                                                 long notifyUserId,
                                                 List<Long> hideFromUserIds,
                                                 String message,
                                                 DsApiEnums.UserActivityReasonEnum reasonCode,
                                                 String reasonText);

        DsApiResponse<DsApiSuccess> deleteShare(long feedCommentId,
                                                long deletedByUserId);
    }

    /**
     * Forwards each ShareApi call to DsApiMethods, fixing the visibility to Everywhere and the
     * activity source to Android, and logs the response under the fragment's simple class name
     * before returning it.
     */
    private static class DefaultShareApi
        implements ShareApi
    {
        @Override
        public DsApiResponse<DsApiPostComment> postShare(String postId, DsApiEnums.ScheduleTypeEnum schedule, List<Long> userChannelIds, String message,
                                                         DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText)
        {
            // Passes the arguments through in the server's parameter order, with null in the slots
            // this API does not expose.
            DsApiResponse<DsApiPostComment> response = DsApiMethods.postPostShare(postId,
                    DsApiEnums.FeedCommentVisibilityStatusEnum.Everywhere, null,
                    null,
                    schedule,
                    null,
                    userChannelIds,
                    message,
                    null,
                    DsApiEnums.UserActivitySourceEnum.Android,
                    reasonCode,
                    reasonText);
            DsApiUtilities.logResponse(SharePostTaskFragment.class.getSimpleName(), "postPostShare", response);
            return response;
        }

        @Override
        public DsApiResponse<DsApiScheduledShare> scheduleShare(long parentId, List<Date> dates)
        {
            // Sends one parent share id with the whole list of dates in a single request.
            DsApiResponse<DsApiScheduledShare> response = DsApiMethods.putScheduledShare(parentId,
                                                                               dates);
            DsApiUtilities.logResponse(SharePostTaskFragment.class.getSimpleName(), "sharePutScheduled", response);

            return response;
        }

        @Override
        public DsApiResponse<DsApiSuccess> postReaction(String feedPostId,
                                                        DsApiEnums.ProviderReactionTypeEnum reactionType,
                                                        long notifyUserId,
                                                        List<Long> hideFromUserIds,
                                                        String message,
                                                        DsApiEnums.UserActivityReasonEnum reasonCode,
                                                        String reasonText)
        {
            // Builds the request from the reaction type, the hidden user ids, the message and the
            // reason fields.
            DsApiResponse<DsApiSuccess> response = DsApiMethods.postPostReaction(feedPostId,
                    reactionType,
                    hideFromUserIds,
                    message,
                    null,
                    DsApiEnums.UserActivitySourceEnum.Android,
                    reasonCode,
                    reasonText);
            DsApiUtilities.logResponse(SharePostTaskFragment.class.getSimpleName(), "postPostReaction", response);
            return response;
        }

        @Override
        public DsApiResponse<DsApiSuccess> deleteShare(long feedCommentId, long deletedByUserId)
        {
            return DsApiMethods.deleteShare(feedCommentId, null);
        }
    }

    /**
     * Returns the single instance registered under FRAGMENT_TAG in this manager, creating and
     * adding it on the first call, or null when no manager is given.
     */
    public static SharePostTaskFragment obtain(FragmentManager fm)
    {
        SharePostTaskFragment fragment = null;
        if (fm != null)
        {
            // Looking the fragment up by tag first means repeated calls share one instance, so
            // tasks started earlier still deliver to it.
            fragment = (SharePostTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null)
            {
                fragment = new SharePostTaskFragment();
                // Retaining the instance keeps it, and the callbacks its running tasks hold, alive
                // across activity recreation.
                fragment.setRetainInstance(true);
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            }
        }
        return fragment;
    }

    /**
     * Stays null until getApi first runs.
     */
    private ShareApi api;

    /**
     * One share request: a set of channels plus the message to post to them.
     */
    static class ChannelShareTarget
    {
        public List<DsApiUserChannel> channels;
        public String message;

        // this is a convenience property based on the channels field
        public List<Long> userChannelIds;

        /**
         * userChannelIds is built once here from channels as a new list, so later changes to channels do
         * not update it.
         */
        public ChannelShareTarget(List<DsApiUserChannel> channels, String message)
        {
            this.channels = channels;
            this.message = message;
            this.userChannelIds = new ArrayList<>(ChannelTaskFragment.collectChannelIds(channels));
        }
    }

    /**
     * Collects the per-target outcomes of one sharePostToChannels run, indexed in the same order
     * as targets. For example, if three targets are shared, the first two succeed and one of those
     * is scheduled, then successCount is 2, scheduledCount is 1, failedIndexes is [2] and
     * allSucceeded is false.
     */
    static class ShareResults
    {
        DsApiResponse[] responses;
        List<Integer> failedIndexes;
        List<ChannelShareTarget> targets;
        int successCount;
        int scheduledCount;

        public ShareResults(List<ChannelShareTarget> targets)
        {
            this.responses = new DsApiResponse[targets.size()];
            this.failedIndexes = new ArrayList<>();
            this.targets = targets;
        }

        /**
         * Precondition: the response comes from postShare, because the result of a successful
         * response is cast to DsApiPostComment to read its scheduled flag.
         */
        public void recordResponse(int i, DsApiResponse response)
        {
            this.responses[i] = response;
            if (DsApiUtilities.isSuccessful(response))
            {
                this.successCount++;
                if (((DsApiPostComment)response.result).scheduled)
                {
                    this.scheduledCount++;
                }
            }
            else
            {
                // Only the index of a failure is kept; its error is read back from responses when
                // needed.
                this.failedIndexes.add(i);
            }
        }

        public boolean hasSuccess()
        {
            return this.successCount > 0;
        }

        public boolean allSucceeded()
        {
            // Compares against the array length, that is the number of targets, so every slot must
            // have been recorded before this answer is meaningful.
            return this.successCount == this.responses.length;
        }

        public boolean hasScheduled()
        {
            return this.scheduledCount > 0;
        }

        // unique error codes only
        public DsApiError[] getDistinctErrors()
        {
            // The array has one slot per failure, and a slot is filled only the first time its
            // error code appears. For example, failures with codes A, A and B give [A, null, B],
            // so callers must skip null entries.
            DsApiError[] errors = new DsApiError[this.failedIndexes.size()];
            Set<Object> errorCodes = new HashSet<>(this.failedIndexes.size());
            for (int i = 0; i < errors.length; i++)
            {
                DsApiError error = this.responses[this.failedIndexes.get(i)].error;
                if (!errorCodes.contains(error.code))
                {
                    errorCodes.add(error.code);
                    errors[i] = error;
                }
            }
            return errors;
        }

        /**
         * Only valid for an index that recorded a successful response; otherwise the result is not
         * a DsApiPostComment.
         */
        public DsApiPostComment getResult(int i)
        {
            return (DsApiPostComment)this.responses[i].result;
        }

        /**
         * Puts each channel's display name on its own bullet-prefixed line, and each line begins
         * with a newline.
         */
        public String formatChannelNames(int i)
        {
            StringBuilder sb = new StringBuilder();
            for (DsApiUserChannel channel : this.targets.get(i).channels)
            {
                sb.append("\n\u2022 " + channel.displayName);
            }
            return sb.toString();
        }
    }

    /**
     * Receives the schedule responses in the same order as the parent ids that were sent.
     */
    private interface ScheduledShareCallback
    {
        void onSchedulesUpdated(List<DsApiResponse<DsApiScheduledShare>> responses);
    }

    /**
     * Bundles the per-target results with the default-channel update response and the refreshed
     * user. The last two stay null when no share succeeded, and the user also stays null when the
     * default-channel update failed.
     */
    class ShareResult
    {
        ShareResults entries;
        DsApiResponse<DsApiSuccess> response;
        DsApiResponse<DsApiUser> userResponse;

        public ShareResult(ShareResults entries,
                           DsApiResponse<DsApiSuccess> response,
                           DsApiResponse<DsApiUser> userResponse)
        {
            this.entries = entries;
            this.response = response;
            this.userResponse = userResponse;
        }
    }

    /**
     * Posts the share once per target in the background, then saves every channel used as the
     * user's default sharing channels, and passes [entries, defaults response, user response] to
     * the callback.
     */
    public void sharePostToChannels(final String postId,
                                    final DsApiEnums.ScheduleTypeEnum scheduleType,
                                    final DsApiEnums.UserActivityReasonEnum reasonCode,
                                    final String reasonText,
                                    final FragmentCallback callback,
                                    @Nullable final List<ChannelShareTarget> targets)
    {
        new AsyncTask<Void, Void, ShareResult>()
        {
            @Override
            protected ShareResult doInBackground(Void... params)
            {
                return computeShares(params);
            }

            @Override
            protected void onPostExecute(ShareResult result)
            {
                deliverResult(result);
            }

            protected ShareResult computeShares(Void... params)
            {
                ShareResult result = null;
                // A null or empty target list skips all requests and leaves the result null.
                if (targets != null && targets.size() != 0)
                {
                    ShareResults entries = new ShareResults(targets);

                    // collect the distinct ids over all targets
                    List<Long> distinctChannelIds = new ArrayList<>();
                    // Ids are merged in order of first appearance. For example, targets with
                    // channels [1, 2] and [2, 3] give [1, 2, 3], which becomes the new default
                    // channel list.
                    for (int i = 0; i < targets.size(); i++)
                    {
                        for (long channelId : targets.get(i).userChannelIds)
                        {
                            if (!distinctChannelIds.contains(channelId))
                            {
                                distinctChannelIds.add(channelId);
                            }
                        }

                        // The requests run one after another on this worker thread, and the result
                        // for target i is stored at index i.
                        entries.recordResponse(i, getApi().postShare(postId,
                                                                     scheduleType,
                                                                     targets.get(i).userChannelIds,
                                                                     targets.get(i).message,
                                                                     reasonCode,
                                                                     reasonText));
                    }

                    // Both responses stay null unless the branch below runs.
                    DsApiResponse<DsApiSuccess> successResponse = null;
                    DsApiResponse<DsApiUser> userResponse = null;
                    // this is only run if there is at least one successful share
                    if (entries.successCount > 0)
                    {
                        // Uses the current user from DsApiHelper for the activity, and sends every
                        // channel collected above, including channels whose share failed.
                        successResponse = DsApiMethods.postUserDefaultSharingChannels(DsApiHelper.getInstance(getActivity()).getCurrentUser().getUserId(),
                                                                                      distinctChannelIds);
                        DsApiUtilities.logResponse("PostUserDefaultSharingChannels",
                                                   "PostResponse",
                                                   successResponse);
                        if (DsApiUtilities.isSuccessful(successResponse))
                        {
                            userResponse = DsApiMethods.getUser(3);
                        }
                    }

                    // ShareResult is an inner class, so it is created with this fragment as its
                    // enclosing instance.
                    result = new ShareResult(entries, successResponse, userResponse);
                }
                return result;
            }

            protected void deliverResult(final ShareResult result)
            {
                // Delays the callback until the fragment is attached, so getFragmentManager
                // returns the current manager.
                runWhenAttached(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.invoke(getFragmentManager(), new Object[]{result.entries, result.response, result.userResponse});
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Sends a single reaction in the background and passes [reactionType, response] to the
     * callback with the activity as context.
     */
    public void postReaction(final String postId,
                             final DsApiEnums.ProviderReactionTypeEnum reactionType,
                             final long notifyUserId,
                             final List<Long> hideFromUserIds,
                             final String message,
                             final DsApiEnums.UserActivityReasonEnum reasonCode,
                             final String reasonText,
                             final FragmentCallback callback)
    {
        new AsyncTask<Void, Void, DsApiResponse<DsApiSuccess>>()
        {
            @Override
            protected DsApiResponse<DsApiSuccess> doInBackground(Void... params)
            {
                return computeReaction(params);
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiSuccess> successResponse)
            {
                deliverResult(successResponse);
            }

            protected DsApiResponse<DsApiSuccess> computeReaction(Void... params)
            {
                // The call runs on the AsyncTask worker thread, so any server delay does not block
                // the UI.
                return getApi().postReaction(postId,
                                             reactionType,
                                             notifyUserId,
                                             hideFromUserIds,
                                             message,
                                             reasonCode,
                                             reasonText);
            }

            protected void deliverResult(final DsApiResponse<DsApiSuccess> successResponse)
            {
                runWhenAttached(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.invoke(getActivity(), new Object[]{reactionType, successResponse});
                    }
                });
            }
        }.execute();
    }

    /**
     * The tag under which obtain finds the retained instance; the two keys below are derived from
     * it so they do not clash with other Bundle entries.
     */
    public static final String FRAGMENT_TAG = SharePostTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    public static final String ORIGINAL_SCHEDULED_DATE_KEY = FRAGMENT_TAG + ".ORIGINAL_SCHEDULED_DATE";
    public static final String BUNDLE_REQUEST_CODE_KEY = FRAGMENT_TAG + ".BUNDLE_REQUEST_CODE";

    public void onSharePrepared(Bundle args)
    {
    }

    /**
     * Stores the callback in args so it travels with the dialog chain, and applyScheduledDate
     * later reads it from there. The caller must not reuse the Bundle, because it is modified.
     */
    public void scheduleShare(final Bundle args, final FragmentCallback callback)
    {
        runWhenAttached(new Runnable()
        {
            @Override
            public void run()
            {
                // The Bundle entry requires FragmentCallback to be Parcelable.
                args.putParcelable("BUNDLE_CALLBACK", callback);
                showScheduledOptions(args);
            }
        });
    }

    /**
     * Request code 2563 marks the buttons of this dialog, so onDialogButtonPressed can tell them
     * apart from those of other generic dialogs.
     */
    public void showScheduledOptions(Bundle args)
    {
        ScheduledOptionsDialogFragment editDialog = new ScheduledOptionsDialogFragment();
        args.putInt(BUNDLE_REQUEST_CODE_KEY,
                           2563);
        args.putString(ScheduledOptionsDialogFragment.MSG_KEY,
                              getString(R.string.scheduled_options_date_prompt_share));
        editDialog.setArguments(args);
        // Registers this fragment as the DialogCallback, so the button presses reach
        // onDialogButtonPressed.
        editDialog.setDialogCallbackFor(this, this);
        editDialog.show(getFragmentManager(), ScheduledOptionsDialogFragment.FRAGMENT_TAG);
    }

    /**
     * args must hold a scheduled date in the form readScheduledDate expects, because the dialog
     * reads it in onCreateDialog.
     */
    public void showScheduledConfirmation(Bundle args)
    {
        ScheduledConfirmationDialogFragment confirmDialog = new ScheduledConfirmationDialogFragment();
        confirmDialog.setArguments(args);
        confirmDialog.show(getFragmentManager(), ScheduledConfirmationDialogFragment.FRAGMENT_TAG);
    }

    /**
     * Shows the chosen date and offers either to edit it again or to accept it.
     */
    public static class ScheduledConfirmationDialogFragment
        extends DialogFragment
        implements DialogInterface.OnClickListener
    {
        public static final String FRAGMENT_TAG = ScheduledConfirmationDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";

        /**
         * Kept so the edit button can send the same date back to the options dialog.
         */
        private Date scheduledDate;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The date is read on each creation from the arguments, so the dialog can be rebuilt
            // after recreation.
            scheduledDate = ScheduledOptionsDialogFragment.readScheduledDate(getArguments());

            AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setMessage(getString(R.string.scheduled_confirmation_message,
                                          DateTimeUtils.Scheduled.format(getContext(), this.scheduledDate)))
                    .setNegativeButton(R.string.scheduled_confirmation_edit, this)
                    .setPositiveButton(R.string.ok, this)
                    .setCancelable(false)
                    .create();
            // Both the builder flag and the fragment flag are set so that back and outside taps
            // cannot dismiss the dialog; only a button choice closes it.
            setCancelable(false);
            return ScheduledOptionsDialogFragment.applyCanceledOnTouchOutside(dialog, false);
        }

        /**
         * Both buttons go through obtain, because the retained task fragment owns the next step,
         * and the dialog closes after either choice.
         */
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            SharePostTaskFragment fragment = null;
            switch (which)
            {
                case DialogInterface.BUTTON_NEGATIVE:
                    // The date shown here is stored under ORIGINAL_SCHEDULED_DATE_KEY, so
                    // applyScheduledDate can later detect whether the user changed it.
                    fragment = SharePostTaskFragment.obtain(getFragmentManager());
                    fragment.showScheduledOptions(ScheduledOptionsDialogFragment.putDate(this.scheduledDate,
                                                                                         getArguments(),
                                                                                         ORIGINAL_SCHEDULED_DATE_KEY));
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    // Accepting passes the complete argument Bundle on to onSharePrepared.
                    fragment = SharePostTaskFragment.obtain(getFragmentManager());
                    fragment.onSharePrepared(getArguments());
                    break;
            }
            dismiss();
        }
    }

    /**
     * Handles buttons from the options dialog, matched by request code 2563.
     */
    @Override
    public void onDialogButtonPressed(Bundle args)
    {
        switch (args.getInt(BUNDLE_REQUEST_CODE_KEY))
        {
            case 2563:
                switch (args.getInt(GenericDialogFragment.buttonWhichKey))
                {
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Cancelling the options dialog restores the original date and shows the
                        // confirmation again, unless NO_CONFIRMATION is set.
                        if (!args.getBoolean("NO_CONFIRMATION", false))
                        {
                            SharePostTaskFragment fragment = SharePostTaskFragment.obtain(getFragmentManager());
                            // Copies the original date back into the scheduled-date slot, so the
                            // confirmation shows the date as it was before the edit.
                            args = ScheduledOptionsDialogFragment.putScheduledDate(ScheduledOptionsDialogFragment.readDate(args, ORIGINAL_SCHEDULED_DATE_KEY),
                                                                                   args);
                            fragment.showScheduledConfirmation(args);
                        }
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        // Accepting the options dialog hands the selected date to
                        // applyScheduledDate.
                        SharePostTaskFragment fragment = SharePostTaskFragment.obtain(getFragmentManager());
                        fragment.applyScheduledDate(args);
                        break;
                }
                break;
        }
    }

    /**
     * Sends the new date to the server only if it differs from the original. An unchanged date
     * just shows the confirmation again, and in that case the stored callback is not invoked.
     */
    public void applyScheduledDate(final Bundle args)
    {
        final Date scheduledDate = ScheduledOptionsDialogFragment.readScheduledDate(args);
        // If no original date is stored, equals on the line below returns false, so the date is
        // treated as edited and sent to the server.
        final Date originalScheduledDate = ScheduledOptionsDialogFragment.readDate(args, ORIGINAL_SCHEDULED_DATE_KEY);
        final boolean skipConfirmation = args.getBoolean("NO_CONFIRMATION", false);

        //if the date was edited
        if (!scheduledDate.equals(originalScheduledDate))
        {
            //push the date to the server
            scheduleShares(args.getLongArray("SHARE_IDS"),
                                     scheduledDate,
                                     new ScheduledShareCallback()
                                     {
                                         @Override
                                         public void onSchedulesUpdated(List<DsApiResponse<DsApiScheduledShare>> responses)
                                         {
                                             // Set when at least one share accepted the new date,
                                             // and required before the confirmation is shown.
                                             boolean hasSuccess = false;
                                             // Stops at the first error that sendRequest
                                             // reports as handled. Later responses are then not
                                             // examined.
                                             for(int i = 0; i < responses.size(); i++)
                                             {
                                                 if(DsApiUtilities.isSuccessful(responses.get(i)))
                                                 {
                                                     hasSuccess = true;
                                                 }
                                                 else if(sendRequest(true, null, null, new DsApiError[]{responses.get(i).error}))
                                                 {
                                                     // the error was handled, stop here
                                                     break;
                                                 }
                                             }
                                             //finally prompt to confirm the updated date
                                             if(hasSuccess && !skipConfirmation)
                                             {
                                                 // Shows the confirmation with the same args, so it
                                                 // displays the newly scheduled date.
                                                 showScheduledConfirmation(args);
                                             }
                                             // The callback stored by scheduleShare runs after
                                             // every server attempt, whether or not it succeeded,
                                             // and receives the Bundle.
                                             FragmentCallback callback = (FragmentCallback) args.getParcelable("BUNDLE_CALLBACK");
                                             if (callback != null)
                                             {
                                                 callback.invoke(getFragmentManager(), new Object[]{args});
                                             }
                                         }
                                     });
        }
        else if (!skipConfirmation)
        {
            // Nothing changed, so no request is sent and only the confirmation is shown.
            showScheduledConfirmation(args);
        }
    }

    /**
     * Sends the same date for every parent id in the background, then runs the callback when the
     * fragment is attached.
     */
    private void scheduleShares(final long[] parentIds,
                                final Date scheduledDate,
                                final ScheduledShareCallback callback)
    {
       new AsyncTask<Void, Void, List<DsApiResponse<DsApiScheduledShare>>>()
       {
           @Override
           protected List<DsApiResponse<DsApiScheduledShare>> doInBackground(Void... params)
           {
               return computeSchedules(params);
           }

           @Override
           protected void onPostExecute(List<DsApiResponse<DsApiScheduledShare>> results)
           {
               deliverResults(results);
           }

          protected List<DsApiResponse<DsApiScheduledShare>> computeSchedules(Void... params)
           {
               // One fixed-size, single-element list is shared by all the requests.
               List<Date> scheduledDates = Arrays.asList(scheduledDate);
               final List<DsApiResponse<DsApiScheduledShare>> responses = new ArrayList<>(parentIds.length);
               for (long parentId : parentIds)
               {
                   // The requests run in sequence, so responses line up index for index with
                   // parentIds.
                   responses.add(getApi().scheduleShare(parentId, scheduledDates));
               }
               return responses;
           }

           protected void deliverResults(final List<DsApiResponse<DsApiScheduledShare>> results)
           {
               // Set on the main thread whether or not the requests succeeded, so the next read of
               // scheduled shares fetches from the server.
               Caches.setScheduledSharesForceRefresh(true);
               if (callback != null)
               {
                   // When no callback is given, the refresh flag is the only effect.
                   runWhenAttached(new Runnable()
                   {
                       @Override
                       public void run()
                       {
                           callback.onSchedulesUpdated(results);
                       }
                   });
               }
           }
       }.execute();
    }

    /**
     * Deletes one share in the background and passes [data, response] to the callback, with data
     * handed back unchanged.
     */
    public void deleteShareAndNotify(final long deleteShareId,
                                     final long userId,
                                     final Bundle data,
                                     final FragmentCallback callback)
    {
        new AsyncTask<Void, Void, DsApiResponse<DsApiSuccess>>()
        {
            @Override
            protected DsApiResponse<DsApiSuccess> doInBackground(Void... params)
            {
                return computeDelete(params);
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiSuccess> response)
            {
                deliverResult(response);
            }

            protected DsApiResponse<DsApiSuccess> computeDelete(Void... params)
            {
               return getApi().deleteShare(deleteShareId, userId);
            }

            protected void deliverResult(final DsApiResponse<DsApiSuccess> response)
            {
                // Without a callback, the result of the delete is not reported anywhere.
                if (callback != null)
                {
                    runWhenAttached(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.invoke(getFragmentManager(), new Object[]{data, response});
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Creates the API on the first call and reuses it afterwards. Only the background tasks call
     * it, after the fragment has been set up.
     */
    private ShareApi getApi()
    {
        if(this.api == null)
        {
            this.api = new DefaultShareApi();
        }
        return this.api;
    }
}
