/*
 * Sends a like or an unlike for a post and mirrors the outcome. The cache changes only after the
 * server accepts; on failure the post's observers get the response instead.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

/**
 * Likes or unlikes a post for the user. The cached post follows the server; a failure reaches the
 * post's observers with the caller's offlineId.
 */
public class LikePostJob extends DsApiNetworkJob<DsApiSuccess> {

    private int offlineId;
    private String postId;
    /**
     * true sends a like and false an unlike; on success the same value is written to the cache.
     */
    private boolean liked;

    public LikePostJob(Context context, int offlineId, String postId, boolean liked) {
        // Params(2) sets this job's priority in the job queue.
        super(context, new Params(2));
        this.offlineId = offlineId;
        this.postId = postId;
        this.liked = liked;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        super.fetchResponse();
        // Both calls pass the same fixed source and reason, Android and Organic, and null for the
        // other two arguments.
        return liked ?
                DsApiMethods.likePost(postId, null, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null) :
                DsApiMethods.unlikePost(postId, null, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        Caches.updatePostLike(postId, liked);
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        // The cached post is left as it was.
        Caches.notifyPostError(offlineId, postId, getResponse());
    }
}
