/*
 * Fetches one page of comments for a discussion, or of replies to a single comment, through the DS
 * API, then updates the comment cache. fetchResponse sends the request. onSuccess picks the cache
 * write from the beforeId and afterId cursors, and onFailure reports the error to the cache under
 * the same offlineId, discussion and reply key.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;

public class GetDiscussionCommentsJob extends DsApiNetworkJob<DsApiDiscussionComments> {

    private int offlineId;
    private String discussionId;
    /**
     * beforeId and afterId are nullable paging cursors; both null means a fresh first page.
     */
    private Long beforeId;
    private Long afterId;
    private Integer pageSize;
    /**
     * 0 means top-level comments; a positive value selects the replies to that comment and is also
     * the cache key used on success and failure.
     */
    private long replyToCommentId;

    public GetDiscussionCommentsJob(Context context, int offlineId, String discussionId, Long beforeId, Long afterId, Integer pageSize) {
        // Top-level variant: passes 0 as replyToCommentId.
        this(context, offlineId, discussionId, 0L, beforeId, afterId, pageSize);
    }

    public GetDiscussionCommentsJob(Context context, int offlineId, String discussionId, long replyToCommentId, Long beforeId, Long afterId, Integer pageSize) {
        super(context, new Params(5));
        this.offlineId = offlineId;
        this.discussionId = discussionId;
        this.beforeId = beforeId;
        this.afterId = afterId;
        this.pageSize = pageSize;
        this.replyToCommentId = replyToCommentId;
    }

    @Override
    public DsApiResponse<DsApiDiscussionComments> fetchResponse() {
        super.fetchResponse();
        // A replyToCommentId of 0 or below is sent as null, so the first constructor fetches
        // top-level comments. A missing pageSize becomes 10.
        return DsApiMethods.getDiscussionComments(discussionId, 0L < replyToCommentId ? replyToCommentId : null, beforeId, afterId, pageSize == null ? 10 : pageSize);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // The cursors decide the cache write. Neither set replaces the page, beforeId only
        // appends, and afterId only prepends. When both are set, nothing is cached.
        if (beforeId == null && afterId == null) {
            //full page
            Caches.putComments(discussionId, replyToCommentId, response.result, response.result.cursors);
        } else if (beforeId != null && afterId == null) {
            //load more
            Caches.appendComments(discussionId, replyToCommentId, response.result.comments, response.result.cursors);
        } else if (beforeId == null) {
            //load more
            Caches.prependComments(discussionId, replyToCommentId, response.result.comments, response.result.cursors);
        }
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        // Errors go to the cache with the offlineId and the same discussion and reply key, so the
        // request's originator can be told.
        Caches.notifyCommentsError(offlineId, discussionId, replyToCommentId, getResponse());
    }
}
