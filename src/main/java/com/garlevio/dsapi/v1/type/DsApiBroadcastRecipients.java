/*
 * A broadcast's recipient count, the manager of its target and the hierarchy type, kept as a
 * string and read as an enum.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiBroadcastRecipients {
    public long total;
    public DsApiUserOverview orgHierarchyManager;
    public String orgHierarchyType;

    /**
     * A null or unknown type gives null.
     */
    public DsApiEnums.OrganizationalSearchTypeEnum getOrgHierarchyType() {
        try {
            // Enum.valueOf throws NullPointerException for null and IllegalArgumentException for a
            // name that isn't exact; both are caught.
            return DsApiEnums.OrganizationalSearchTypeEnum.valueOf(orgHierarchyType);
        } catch (Exception e) {
            return null;
        }
    }
}
