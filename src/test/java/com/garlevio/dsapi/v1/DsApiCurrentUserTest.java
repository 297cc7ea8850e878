/*
 * Checks the process-wide session object: when its token counts as expired, what clear empties,
 * which profile picture URL it gives, and how channel ids map to the user's channels. Every test
 * writes to the same getInstance object, so the After method clears it; otherwise a token or user
 * set here would carry into the next test.
 */
package com.garlevio.dsapi.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class DsApiCurrentUserTest {

    private final DsApiCurrentUser session = DsApiCurrentUser.getInstance();

    @After
    public void endSession() {
        session.clear();
    }

    /**
     * A token with no expiration date counts as expired; one that expired a second ago is expired,
     * and one expiring a minute ahead is not. After clear, there is no token and no user, the
     * session is expired, and every checked privilege and permission is false.
     */
    @Test
    public void aTokenIsGoodOnlyUntilItsExpirationAndClearEndsTheSession() {
        session.setAccessToken("token");
        assertTrue("no expiration date", session.isExpired());
        session.setExpirationDate(new Date(System.currentTimeMillis() - 1000));
        assertTrue(session.isExpired());
        session.setExpirationDate(new Date(System.currentTimeMillis() + 60000));
        assertFalse(session.isExpired());

        session.setUser(new DsApiUser());
        session.clear();
        assertNull(session.getAccessToken());
        assertNull(session.getUser());
        assertTrue(session.isExpired());
        assertFalse("no user, no rights", session.getPrivileges().canSharePosts || session.getPermissions().viewBroadcast);
    }

    /**
     * With user pictures of widths 80 and 640, the 640 one is used. A URL set on the session takes
     * priority until it is set back to null, which returns to the user's picture.
     */
    @Test
    public void thePictureIsTheOneJustUploadedUntilClearedThenTheLargestOfTheUser() {
        DsApiUser user = new DsApiUser();
        user.profilePictureImages = new HashMap<>();
        user.profilePictureImages.put("Square80", image("http://img/80", 80));
        user.profilePictureImages.put("Original", image("http://img/640", 640));
        session.setUser(user);
        assertEquals("http://img/640", session.getImageUrl());

        session.setImageUrl("content://picked");
        assertEquals("content://picked", session.getImageUrl());
        session.setImageUrl(null);
        assertEquals("http://img/640", session.getImageUrl());
    }

    /**
     * Asked for ids 3, 9 and 1, the result is 1 then 3: the order follows the user's channel list,
     * not the request, and 9, which the user lacks, is dropped.
     */
    @Test
    public void aShareListsOnlyTheUsersOwnChannelsInTheirOrder() {
        DsApiUser user = new DsApiUser();
        user.channels = new ArrayList<>(Arrays.asList(channel(1), channel(2), channel(3)));
        session.setUser(user);

        ArrayList<DsApiUserChannel> found = new ArrayList<>(session.getUserChannels(Arrays.asList(3L, 9L, 1L)));
        assertEquals(2, found.size());
        assertEquals(1, found.get(0).userChannelId);
        assertEquals(3, found.get(1).userChannelId);
    }

    /**
     * Only url and width are filled in.
     */
    private static DsApiImageInfo image(String url, int width) {
        DsApiImageInfo image = new DsApiImageInfo();
        image.url = url;
        image.width = width;
        return image;
    }

    private static DsApiUserChannel channel(long id) {
        DsApiUserChannel channel = new DsApiUserChannel();
        channel.userChannelId = id;
        return channel;
    }
}
