package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;

public class GetDiscussionCommentsJob extends DsApiNetworkJob<DsApiDiscussionComments> {

    private int communityId;
    private String discussionId;
    private Long afterCursor;
    private Long beforeCursor;
    private Integer pageSize;
    private long replyToCommentId;

    public GetDiscussionCommentsJob(Context context, int communityId, String discussionId, Long afterCursor, Long beforeCursor, Integer pageSize) {
        // A replyToCommentId of 0 means top-level comments rather than replies.
        this(context, communityId, discussionId, 0L, afterCursor, beforeCursor, pageSize);
    }

    public GetDiscussionCommentsJob(Context context, int communityId, String discussionId, long replyToCommentId, Long afterCursor, Long beforeCursor, Integer pageSize) {
        // Params(5) sets this job's priority in the job queue.
        super(context, new Params(5));
        this.communityId = communityId;
        this.discussionId = discussionId;
        this.afterCursor = afterCursor;
        this.beforeCursor = beforeCursor;
        this.pageSize = pageSize;
        this.replyToCommentId = replyToCommentId;
    }

    @Override
    public DsApiResponse<DsApiDiscussionComments> fetchResponse() {
        super.fetchResponse();
        // Only a positive replyToCommentId is sent, and 0 or less goes as null. pageSize defaults
        // to 10.
        return DsApiMethods.getDiscussionComments(discussionId, 0L < replyToCommentId ? replyToCommentId : null, afterCursor, beforeCursor, pageSize == null ? 10 : pageSize);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // The cursors decide the cache write. Neither set replaces the page, after only appends,
        // and before only prepends. When both are set, nothing is cached.
        if (afterCursor == null && beforeCursor == null) {
            //full page
            Caches.putComments(discussionId, replyToCommentId, response.result, response.result.cursors);
        } else if (afterCursor != null && beforeCursor == null) {
            //load more
            Caches.appendComments(discussionId, replyToCommentId, response.result.comments, response.result.cursors);
        } else if (afterCursor == null) {
            //load more
            Caches.prependComments(discussionId, replyToCommentId, response.result.comments, response.result.cursors);
        }
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        // Errors are stored under the same discussion and reply key that the successful results
        // use.
        Caches.notifyCommentsError(communityId, discussionId, replyToCommentId, getResponse());
    }
}
