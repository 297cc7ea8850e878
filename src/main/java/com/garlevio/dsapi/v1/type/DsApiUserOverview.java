/*
 * A user's short form: display name, pictures keyed by string, active flag, id and creation date.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.HashMap;

public class DsApiUserOverview {
    public Date createdDate;
    public String displayName;
    public HashMap<String, DsApiImageInfo> profilePictureImages;
    public boolean isActive;
    public long userId;
}
