/*
 * Adds one listener to the given job queue that writes a debug line after every job run and a
 * warning for every cancelled job, naming the job by its class's simple name. All other queue
 * events keep the adapter's empty defaults.
 */
package com.garlevio.android.voicestorm.messaging;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

/**
 * Reports what the job queue does with the app's jobs to the log: each job run and result, and
 * each job the queue gives up on.
 */
public class MessagingJobs {

    private static final String TAG = "MessagingJobs";

    public static void register(JobManager jobManager) {
        jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                // Only RESULT_SUCCEED reads as "done"; any other result is logged as its number.
                Log.d(TAG, job.getClass().getSimpleName() + " ran: "
                        + (resultCode == JobManagerCallback.RESULT_SUCCEED ? "done" : "result " + resultCode));
            }

            @Override
            public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {
                // The suffix appears only when byCancelRequest is true. The throwable, when there
                // is one, is logged with its stack trace.
                Log.w(TAG, job.getClass().getSimpleName() + " cancelled" + (byCancelRequest ? " on request" : ""), throwable);
            }
        });
    }
}
