/*
 * Account-wide privileges; three of them repeat flags of the same names on DsApiUser.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserPrivileges {
    public boolean canManageOrganization;
    public boolean canCommentPosts;
    public boolean canManageCommunity;
    public boolean canSharePosts;
    public boolean canSubmitPosts;
}
