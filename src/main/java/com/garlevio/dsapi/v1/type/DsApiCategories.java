/*
 * The community's categories, its default landing category and its subscription settings.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiCategories {
    public ArrayList<DsApiCategory> categories;
    public long landingPageDefaultCategory;
    public boolean enableCategorySubscription;
    public boolean requireSubscriptionSelection;
}
