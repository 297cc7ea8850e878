/*
 * Node in a tree of targets, where childTargets nests further DsApiTargetInfo nodes and status is
 * stored as a string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetInfo {
    public long id;
    public long definitionId;
    public long parentId;
    public String name;
    public String description;
    public String status;
    public boolean isSubscribed;
    public ArrayList<DsApiTargetInfo> childTargets;

    /**
     * Returns null when status is null or names no StatusEnum constant, because the exception is
     * swallowed.
     */
    public DsApiEnums.StatusEnum getStatus() {
        DsApiEnums.StatusEnum se = null;
        try { se = DsApiEnums.StatusEnum.valueOf(status); } catch (Exception e){};
        return se;
    }
    /**
     * A null argument throws NullPointerException.
     */
    public void setStatus(DsApiEnums.StatusEnum se) {
        status = se.toString();
    }
}
