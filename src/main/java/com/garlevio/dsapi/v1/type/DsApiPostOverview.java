/*
 * Plain holder for a post summary, with its images keyed by string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiPostOverview {

    public String postId;
    public String title;
    public String description;
    public HashMap<String, DsApiImageInfo> images;
    public boolean sharable;
}
