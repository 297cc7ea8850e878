/*
 * A page of discussion comments, with its paging cursors.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiDiscussionComments {
    public ArrayList<DsApiDiscussionComment> comments;
    public DsApiCursors cursors;
}
