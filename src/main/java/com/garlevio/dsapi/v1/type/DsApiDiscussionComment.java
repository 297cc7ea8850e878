/*
 * Holds one discussion comment: its text in plain form and with entities, creator, dates, like and
 * reply counts, and the ids of its post and parent comment. The visibility status is kept as a
 * string and exposed as a CommentVisibilityStatus enum.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiDiscussionComment
{
    public Date createdDate;
    public Date currentTime;
    public long numberOfReplies;
    public String postId;
    public long commentId;
    public String commentText;
    public String commentTextWithEntities;
    public DsApiUserOverview creatorInfo;
    public boolean isLikedByUser;
    public long numberOfLikes;
    public long parentCommentId;
    public String visibilityStatus;

    /**
     * Returns null when visibilityStatus is null or matches no constant, since valueOf throws in
     * both cases and the exception is caught.
     */
    public DsApiEnums.CommentVisibilityStatus getVisibilityStatus()
    {
        try
        {
            return DsApiEnums.CommentVisibilityStatus.valueOf(visibilityStatus);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Stores the constant's name; a null status throws, because toString is called on it.
     */
    public void setVisibilityStatus(DsApiEnums.CommentVisibilityStatus status)
    {
        visibilityStatus = status.toString();
    }

    public DsApiDiscussionComment()
    {
    }
}
