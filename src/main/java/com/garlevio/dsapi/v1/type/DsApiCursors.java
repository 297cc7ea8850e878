/*
 * Shared by the paged lists of users, comments and notifications.
 */
package com.garlevio.dsapi.v1.type;

/**
 * Paging marks: the ids before and after the items loaded so far, 0 for none.
 */
public class DsApiCursors {
    public long beforeId;
    public long afterId;
}
