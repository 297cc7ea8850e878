/*
 * A user's full record as public fields: profile and address, permissions and privileges,
 * divisions, channels, points, badges, affiliations, statistics and account state, with gender
 * kept as a string and read as an enum.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DsApiUser {
    /**
     * Holds canCommentPosts, canSharePosts and canSubmitPosts again, beside the flags of the same
     * names on this class; nothing here keeps the two copies equal.
     */
    public DsApiUserPrivileges privileges;
    public boolean hasPassword;
    public boolean canBroadcast;
    public boolean canSharePosts;
    public List<DsApiDivision> divisions;
    public Date lastActivityDate;
    public DsApiUserPermissions permissions;
    public long id;
    public String organizationName;
    public boolean profileCompleted;
    public String timeZone;
    public boolean mustChangePassword;
    public String apiInfo;
    public boolean canSubmitPosts;
    public HashMap<String, DsApiUserTag> tags;
    public String firstName;
    public ArrayList<DsApiUserChannel> channels;
    public DsApiUserScheduleSettings scheduleSettings;
    public long redeemedPoints;
    public boolean canCommentPosts;
    public Date modifiedDate;
    public String selectedTimeZone;
    public ArrayList<String> profileUrls;
    public String status;
    public Date birthday;
    public String lastName;
    public String gender;
    public String displayName;
    public HashMap<String, DsApiImageInfo> profilePictureImages;
    public ArrayList<DsApiUserAffiliation> affiliations;
    public String title;
    /**
     * Its element type declares no fields, so only the list's size carries anything.
     */
    public ArrayList<DsApiTargetOverview> targets;
    public String aboutMe;
    public boolean isPublic;
    public int followerCount;
    public String email;
    /**
     * pointBalance, redeemedPoints and unredeemedPoints are separate longs; no code here derives
     * one from the others.
     */
    public long pointBalance;
    public DsApiUserAddress address;
    public ArrayList<String> languages;
    public ArrayList<String> identifiers;
    public String fullName;
    public String userName;
    public long unredeemedPoints;
    public HashMap<String, DsApiUserBadge> badges;
    public String externalApiUserId;
    public Date createdDate;
    public boolean postsRequireApproval;
    public long managerUserId;
    public boolean isSso;
    public String location;
    public boolean isAccountVerified;
    public ArrayList<String> securityGroups;
    public String displayNameFormat;
    public double age;
    public String primaryLanguage;
    public DsApiPostStatistics statistics;

    /**
     * A null or unknown gender gives null.
     */
    public DsApiEnums.GenderEnum getGender() {
        try {
            // Enum.valueOf throws NullPointerException on null and IllegalArgumentException on any
            // string that is not an exact GenderEnum constant name, a different case included; the
            // catch turns both into null.
            return DsApiEnums.GenderEnum.valueOf(gender);
        } catch (Exception e) {
            return null;
        }
    }
}
