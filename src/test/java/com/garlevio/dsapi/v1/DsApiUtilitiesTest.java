package com.garlevio.dsapi.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DsApiUtilitiesTest {

    @After
    public void forgetCommunity() {
        DsApiSettings.getInstance().clear();
    }

    @Test
    public void onlyAResponseCarryingAResultIsASuccess() {
        DsApiResponse<DsApiUser> ok = new DsApiResponse<>(new DsApiUser());
        assertTrue(DsApiUtilities.isSuccessful(ok));
        assertSame(ok, DsApiUtilities.logResponse("test", "getUser", ok));

        assertFalse(DsApiUtilities.isSuccessful(null));
        assertFalse(DsApiUtilities.isSuccessful(new DsApiResponse<DsApiUser>(new DsApiError("not_found"))));
        DsApiResponse<DsApiUser> unreachable = new DsApiResponse<>(new IOException("unreachable"));
        assertFalse(DsApiUtilities.isSuccessful(DsApiUtilities.logResponse("test", "getUser", unreachable)));
        ok.success = false;
        assertFalse(DsApiUtilities.isSuccessful(ok));
    }

    @Test
    public void theImageForAWidthIsTheNarrowestWideEnoughElseTheWidest() {
        Map<String, DsApiImageInfo> images = new HashMap<>();
        images.put("Original", image(1080));
        images.put("Square80", image(80));
        images.put("Medium", image(320));

        assertEquals(320, DsApiUtilities.getImageForWidth(images, 100).width);
        assertEquals(80, DsApiUtilities.getImageForWidth(images, 0).width);
        assertEquals(1080, DsApiUtilities.getImageForWidth(images, 2000).width);
        assertNull(DsApiUtilities.getImageForWidth(null, 100));
    }

    @Test
    public void datesAreReadAsTheApiWritesThem() {
        long instant = 1506436200000L; // 2017-09-26T14:30:00Z
        assertEquals(instant, DsApiUtilities.parseDate("2017-09-26T14:30:00Z").getTime());
        assertEquals(instant, DsApiUtilities.parseDate("2017-09-26T16:30:00+02:00").getTime());
        assertEquals(instant, DsApiUtilities.parseDate("2017-09-26T14:30:00").getTime());
        assertEquals(instant + 123, DsApiUtilities.parseDate("2017-09-26T14:30:00.1234567Z").getTime());
        assertNull(DsApiUtilities.parseDate("tomorrow"));
        assertNull(DsApiUtilities.parseDate(null));
    }

    @Test
    public void theAccentColourIsTheCommunitysWhenItNamesOne() {
        assertNull(DsApiUtilities.getAccentColor());
        DsApiPrivateMobileCommunityInfo info = new DsApiPrivateMobileCommunityInfo();
        DsApiSettings.getInstance().setPrivateMobileCommunityInfo(info);
        assertNull(DsApiUtilities.getAccentColor());

        info.mobileAccentColor = "#6c8744";
        assertEquals(0xff6c8744, (int) DsApiUtilities.getAccentColor());
        info.mobileAccentColor = "#806c8744";
        assertEquals(0x806c8744, (int) DsApiUtilities.getAccentColor());
        info.mobileAccentColor = "green";
        assertNull(DsApiUtilities.getAccentColor());
    }

    @Test
    public void anEditedCopyLeavesTheSessionsUserAlone() {
        DsApiUser user = new DsApiUser();
        user.profilePictureImages = new HashMap<>();
        user.profilePictureImages.put("Square80", image(80));

        DsApiUser copy = DsApiUtilities.deepCopy(user, DsApiUser.class);
        copy.profilePictureImages.get("Square80").width = 40;
        assertEquals(80, user.profilePictureImages.get("Square80").width);
    }

    private static DsApiImageInfo image(int width) {
        DsApiImageInfo image = new DsApiImageInfo();
        image.width = width;
        image.url = "http://img/" + width;
        return image;
    }
}
