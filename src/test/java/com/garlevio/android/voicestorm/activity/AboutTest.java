/*
 * Signs in and restores the session through MainActivity, then opens About from the home drawer.
 * It reads the latest dialog's texts and waits for the community logo to load.
 */
package com.garlevio.android.voicestorm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The drawer's About: the app's version and build, and the community's details. */
public class AboutTest extends AppTest {

    @Test
    public void aboutShowsTheVersionAndTheCommunity() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // The reset makes MainActivity restore the stored session before home opens.
        DsApiHelper.reset(context);
        final MainActivity main = open(MainActivity.class, null);
        HomeActivity home = nextWhenStarted(main, HomeActivity.class);
        clickDrawerItem(home, R.string.profile_community_drawer_item_about);
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // texts returns a list, so each expected string must equal one whole text. The full list
        // is printed on failure.
        assertTrue(shown.toString(), shown.contains("Staff Hub 6.15  (2017-9-26-2)"));
        assertTrue(shown.toString(), shown.contains("Seasons Team"));
        assertTrue(shown.toString(), shown.contains("Seasons Team keeps everyone up to date."));
        // the community's logo, which Picasso hands over after a delay on the looper clock
        final ImageView logo = ShadowDialog.getLatestDialog().findViewById(R.id.about_community_logo);
        // Each check advances the main looper clock by 250 ms, then tests whether the logo has a
        // drawable yet.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return logo.getDrawable() != null;
        });
    }
}
