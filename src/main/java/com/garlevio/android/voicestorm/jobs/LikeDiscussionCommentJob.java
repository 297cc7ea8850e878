/*
 * Sends a like or an unlike for one discussion comment through the DS API, then mirrors the change
 * in the comment cache. The liked flag picks which API call fetchResponse makes. parentCommentId
 * is never sent to the API; it only picks which cached comment list (top level or a reply thread)
 * onSuccess updates and onFailure reports to.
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

public class LikeDiscussionCommentJob extends DsApiNetworkJob<DsApiSuccess> {

    private int offlineId;
    private String discussionId;
    /**
     * 0 for a top-level comment, otherwise the comment this one replies to. The cache is keyed the
     * same way.
     */
    private long parentCommentId;
    private long commentId;
    private boolean liked;

    public LikeDiscussionCommentJob(Context context, int offlineId, String discussionId, long commentId, boolean liked) {
        // Top-level variant: parentCommentId is 0.
        this(context, offlineId, discussionId, 0, commentId, liked);
    }

    public LikeDiscussionCommentJob(Context context, int offlineId, String discussionId, long parentCommentId, long commentId, boolean liked) {
        super(context, new Params(2));
        this.discussionId = discussionId;
        this.offlineId = offlineId;
        this.parentCommentId = parentCommentId;
        this.commentId = commentId;
        this.liked = liked;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        super.fetchResponse();
        // Both calls send the same extra arguments: source Android, reason Organic, and null in
        // the other two slots. Only commentId and discussionId identify the target.
        return liked ?
                DsApiMethods.likeDiscussionComment(discussionId, commentId, null, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null) :
                DsApiMethods.unlikeDiscussionComment(discussionId, commentId, null, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // The cache is updated only after the server accepts the change, with the same liked value
        // that was sent.
        Caches.updateCommentLike(discussionId, parentCommentId, commentId, liked);
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        Caches.notifyCommentsError(offlineId, discussionId, parentCommentId, getResponse());
    }
}
