/*
 * A category tree node: childCategories holds nodes of the same type, parentCategoryId points back
 * up, and flags set subscription, pinning and visibility.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiCategory {
    public boolean isSubscribed;
    public boolean isPinned;
    public String name;
    public int displayOrder;
    public String description;
    public long parentCategoryId;
    public ArrayList<DsApiCategory> childCategories;
    public long id;
    public boolean isUserSelectable;
    public boolean isForced;
    public boolean isHidden;
}
