/*
 * Fetches a single comment on the queue's thread and merges it into the cached list of its parent.
 * onSuccess looks in that list first. A comment already present is updated in place, and a new one
 * is appended with the list's paging cursors kept.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one comment of a post's discussion into the comment cache: it replaces the cached copy,
 * or joins its parent's list. A failure reaches the observers of the post's top-level comments
 * with the caller's offlineId.
 */
public class GetIndividualDiscussionComment extends DsApiNetworkJob<DsApiDiscussionComment> {

    private int offlineId;
    private String postId;
    private long commentId;

    public GetIndividualDiscussionComment(Context context, int offlineId, String postId, long commentId) {
        // Params(5) sets this job's priority in the job queue.
        super(context, new Params(5));
        this.offlineId = offlineId;
        this.postId = postId;
        this.commentId = commentId;
    }

    @Override
    public DsApiResponse<DsApiDiscussionComment> fetchResponse() {
        super.fetchResponse();
        return DsApiMethods.getDiscussionComment(postId, commentId);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        DsApiDiscussionComment comment = response.result;
        // The fetched comment's own parentCommentId picks the list, so a reply lands under its
        // parent, not at the top level.
        List<DsApiDiscussionComment> siblings = Caches.getComments(postId, comment.parentCommentId);
        for (DsApiDiscussionComment cached : siblings) {
            // Example: the cached ids are 4 and 7. Fetching 7 updates that comment and returns;
            // fetching 9 falls through and the list becomes 4, 7, 9.
            if (cached.commentId == comment.commentId) {
                Caches.updateComment(postId, comment);
                return;
            }
        }
        // A fresh list is built and put back, rather than appending to the one the cache handed
        // out.
        List<DsApiDiscussionComment> comments = new ArrayList<>(siblings);
        comments.add(comment);
        Caches.putComments(postId, comment.parentCommentId, comments, Caches.getCommentsCursors(postId, comment.parentCommentId));
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        Caches.notifyCommentsError(offlineId, postId, 0L, getResponse());
    }
}
