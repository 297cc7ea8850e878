/*
 * Process-wide singleton for the signed-in session: tokens, device id, the loaded DsApiUser, and a
 * picture URL that overrides the user's images. fetchUser and refresh replace the user from the
 * server, and the other getters derive ids, permissions, privileges, images and channels from it,
 * with empty values while no user is loaded. clear resets every field but keeps the same instance.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in session: the tokens the calls carry and the user they belong to.
 */
public class DsApiCurrentUser {

    private static DsApiCurrentUser instance;

    private String accessToken;
    private Date expirationDate;
    private String refreshToken;
    private String deviceId;
    private DsApiUser user;
    private String imageUrl;
    private boolean persistentAuthEnabled;

    /**
     * Synchronized, so threads that race on the first call all get a single instance.
     */
    public static synchronized DsApiCurrentUser getInstance() {
        if (instance == null) {
            instance = new DsApiCurrentUser();
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * A token without an expiration date counts as expired.
     */
    public boolean isExpired() {
        // before is strict: an expiration equal to the current instant is not yet expired, and one
        // a second earlier is.
        return expirationDate == null || expirationDate.before(new Date());
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isPersistentAuthEnabled() {
        return persistentAuthEnabled;
    }

    public void setPersistentAuthEnabled(boolean persistentAuthEnabled) {
        this.persistentAuthEnabled = persistentAuthEnabled;
    }

    public DsApiUser getUser() {
        return user;
    }

    public void setUser(DsApiUser user) {
        this.user = user;
    }

    /**
     * Fetches the signed-in user with the fields the app shows, and keeps it on success.
     */
    public DsApiResponse<DsApiUser> fetchUser() {
        DsApiResponse<DsApiUser> response = DsApiMethods.getUser(3);
        // A failed fetch keeps the previously loaded user.
        if (DsApiUtilities.isSuccessful(response)) {
            setUser(response.result);
        }
        return response;
    }

    /**
     * fetchUser off the calling thread, for callers on the main thread.
     */
    public void refresh() {
        // Each call starts a new thread and discards the response; the result is seen only through
        // getUser once setUser has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchUser();
            }
        }).start();
    }

    /**
     * 0 while no user is loaded.
     */
    public long getUserId() {
        return user != null ? user.id : 0L;
    }

    public String getLanguage() {
        return user != null ? user.primaryLanguage : null;
    }

    /**
     * What the user may do in the community's administration; none while no user is loaded.
     */
    public DsApiUserPermissions getPermissions() {
        // A new empty object is returned when nothing is loaded, so callers never need a null
        // check, but changes made to it are not kept.
        return user != null && user.permissions != null ? user.permissions : new DsApiUserPermissions();
    }

    /**
     * What the user may do with posts and the community; none while no user is loaded.
     */
    public DsApiUserPrivileges getPrivileges() {
        return user != null && user.privileges != null ? user.privileges : new DsApiUserPrivileges();
    }

    public HashMap<String, DsApiImageInfo> getProfileImages() {
        // Null when no user is loaded.
        return user != null ? user.profilePictureImages : null;
    }

    /**
     * The URL of the user's picture: the one set here (a picture just uploaded, shown before the
     * server has it), else the largest of the user's profile images.
     */
    public String getImageUrl() {
        if (imageUrl != null) {
            return imageUrl;
        }
        DsApiImageInfo image = DsApiUtilities.getImageForWidth(getProfileImages(), Integer.MAX_VALUE);
        return image != null ? image.url : null;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The user's channels with the given ids, in the user's order; ids the user has no channel
     * for are left out.
     */
    public List<DsApiUserChannel> getUserChannels(List<Long> userChannelIds) {
        // Iterating the user's channels keeps their order, and each channel appears at most once
        // even if its id is repeated in the list.
        List<DsApiUserChannel> result = new ArrayList<>();
        if (user != null && user.channels != null && userChannelIds != null) {
            for (DsApiUserChannel channel : user.channels) {
                if (userChannelIds.contains(channel.userChannelId)) {
                    result.add(channel);
                }
            }
        }
        return result;
    }

    /**
     * Ends the session: tokens, user and picture are dropped.
     */
    public void clear() {
        // persistentAuthEnabled also goes back to false. The singleton itself stays, so later
        // getInstance calls return this emptied object.
        accessToken = null;
        expirationDate = null;
        refreshToken = null;
        deviceId = null;
        user = null;
        imageUrl = null;
        persistentAuthEnabled = false;
    }
}
