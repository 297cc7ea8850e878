/*
 * Wraps a list of posts, in the same shape as DsApiPostStream.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPosts {
    public ArrayList<DsApiPost> posts;
}
