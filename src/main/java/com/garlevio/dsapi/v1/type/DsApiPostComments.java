/*
 * Wraps a list of post shares under the field comments.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPostComments {
    public ArrayList<DsApiPostComment> comments;
}
