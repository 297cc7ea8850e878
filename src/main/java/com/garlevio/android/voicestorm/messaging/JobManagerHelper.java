/*
 * Creates the job queue lazily on the first getInstance call and hands out the same JobManager
 * afterwards.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

/**
 * Holds the app's one job queue, which runs the API jobs in the background.
 */
public class JobManagerHelper {

    private static JobManagerHelper instance;

    private final JobManager jobManager;

    private JobManagerHelper(Context context) {
        // Between one and three consumer threads, with more added as jobs wait; idle threads stop
        // after 120 seconds.
        Configuration configuration = new Configuration.Builder(context)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build();
        jobManager = new JobManager(configuration);
    }

    public static synchronized JobManagerHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and from it only the application context.
            instance = new JobManagerHelper(context.getApplicationContext());
        }
        return instance;
    }

    public JobManager getJobManager() {
        return jobManager;
    }
}
