/*
 * A queued job that asks the server to delete a comment, then mirrors the outcome in the comment
 * cache. fetchResponse makes the call on the queue's thread. Then onSuccess or onFailure runs: the
 * first changes the cached comment, the second reports the response.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

/**
 * Deletes the user's own comment. The cached comment then shows as deleted by its member; a
 * failure reaches the observers of the comment's list with the caller's offlineId.
 */
public class DeleteDiscussionCommentJob extends DsApiNetworkJob<DsApiSuccess> {

    /**
     * Handed back with the error so the screen can match it to the delete that raised it.
     */
    private int offlineId;
    private DsApiDiscussionComment comment;

    public DeleteDiscussionCommentJob(Context context, int offlineId, DsApiDiscussionComment comment) {
        // Params(2) sets this job's priority in the job queue.
        super(context, new Params(2));
        this.offlineId = offlineId;
        this.comment = comment;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        super.fetchResponse();
        return DsApiMethods.deleteDiscussionComment(comment.postId, comment.commentId);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // The caller's comment object itself is changed and then written back, so the cache shows
        // the new status.
        comment.setVisibilityStatus(DsApiEnums.CommentVisibilityStatus.MemberDeleted);
        Caches.updateComment(comment.postId, comment);
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        Caches.notifyCommentsError(offlineId, comment.postId, comment.parentCommentId, getResponse());
    }
}
