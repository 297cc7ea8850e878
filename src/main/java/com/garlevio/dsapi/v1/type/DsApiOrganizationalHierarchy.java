/*
 * A hierarchy search by manager id; setSearchType stores the enum's toString and throws
 * NullPointerException on null.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiOrganizationalHierarchy {
    public long managerId;
    public String searchType;

    public void setSearchType(DsApiEnums.OrganizationalSearchTypeEnum value) {
        searchType = value.toString();
    }
}
