/*
 * A mention notification's post and its original comment.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiNotificationUserMentioned {
    public DsApiNotificationPostBase post;
    public DsApiDiscussionComment originalComment;
}
