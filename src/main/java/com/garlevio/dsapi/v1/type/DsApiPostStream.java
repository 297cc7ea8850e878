/*
 * Wraps a list of posts under the field posts.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPostStream {
    public ArrayList<DsApiPost> posts;
}
