/*
 * A page of user overviews, with the cursors for continuing the list.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiContinuableUserOverview {
    public ArrayList<DsApiUserOverview> users;
    public DsApiCursors cursors;
}
