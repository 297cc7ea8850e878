/*
 * Tests video playback on the post screens. A tap on the media container starts the inline player,
 * and advancing the main looper clock by hand moves playback on. The server's media event log for
 * the post is then compared with what playback should have reported. Turning the device is done
 * with Robolectric qualifiers and a configuration change. The full-screen screen is built from the
 * Intent the post screen started for a result, and its result is passed back with receiveResult.
 * Posts 3003, 3006, 3007 and 3008 cover the app's own video, an embed, a playlist stream and a
 * linked video file.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.customviews.ExoPlayerView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Job 7: a video post plays inline and full screen, through the player stand-in. */
public class VideoTest extends AppTest {

    /**
     * Opens the detail screen, which most tests play from.
     */
    private ActivityController<ViewPostDetailActivity> openPost(String postId) throws Exception {
        return openPost(ViewPostDetailActivity.class, postId);
    }

    /**
     * Returns the controller rather than the activity, so a test can change its configuration or
     * step its lifecycle later. Unlike ReadPostTest's open, it waits for the cache only, with no
     * error branch, so every post used here must exist on the server. The always-true wait gives
     * waitFor one more turn.
     */
    private <T extends Activity> ActivityController<T> openPost(Class<T> type, String postId) throws Exception {
        Intent intent = new Intent(context, type).putExtra("com.garlevio.android.voicestorm.PostId", postId);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        waitFor(() -> Caches.getPost(postId) != null);
        waitFor(() -> true);
        return controller;
    }

    /**
     * Advances the main looper clock, running every task due within that span. The tests treat
     * this as playback time: 5000 ms inline and then 5000 ms full screen put the position at 10000
     * ms or more.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A qualifier string starting with "+" is added to the current qualifiers, so only the
     * orientation changes. configurationChange then gives the new configuration to the
     * controller's activity, as a rotation would.
     */
    private static void turn(ActivityController<?> controller, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /**
     * Plays inline, pauses and resumes, rotates to full screen and back, and plays to the end,
     * checking the position and the server's event log at each step.
     */
    @Test
    public void aUserPlaysAVideoGoesFullScreenAndBack() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ActivityController<ViewPostDetailActivity> detail = openPost("3003");
        detail.get().findViewById(R.id.post_media_container).performClick();
        final ExoPlayerView inline = detail.get().findViewById(R.id.post_video);
        waitFor(inline::isPlaying);
        play(5000);
        // equals requires that only the start was logged, so after 5000 ms this video has not yet
        // passed its quarter mark; the next test reaches that mark within 20000 ms.
        waitFor(() -> server.getMediaEvents("3003").equals(Collections.singletonList("501:PlaybackStarted")));
        // pause and go on, as the player's controls do
        SimpleExoPlayer player = ((SimpleExoPlayerView) inline.findViewById(R.id.exo_player_view)).getPlayer();
        // Passing false is what the player's pause control sends, and the server must then log a
        // pause; passing true resumes.
        inline.dispatchSetPlayWhenReady(player, false);
        waitFor(() -> server.getMediaEvents("3003").contains("501:PlaybackPaused"));
        inline.dispatchSetPlayWhenReady(player, true);
        waitFor(inline::isPlaying);

        // turning the device shows the playing video full screen, where it left off
        turn(detail, "+land");
        // Gives waitFor a turn after the configuration change so the screen can start the
        // full-screen Intent before it is read.
        waitFor(() -> true);
        // The full-screen screen is started for a result; its Intent is kept both to build that
        // screen and to match the result delivered back.
        ShadowActivity.IntentForResult toFull = shadowOf(detail.get()).getNextStartedActivityForResult();
        ActivityController<FullscreenVideoActivity> full = Robolectric.buildActivity(FullscreenVideoActivity.class, toFull.intent).setup();
        final ExoPlayerView fullscreen = full.get().findViewById(R.id.fullscreen_video);
        waitFor(fullscreen::isPlaying);
        // Full screen must pick up where inline play stopped, at 5000 ms or later.
        assertTrue(fullscreen.getPosition() >= 5000);
        play(5000);

        // turning it back hands the video back to the post, which goes on from there
        turn(full, "+port");
        assertTrue(full.get().isFinishing());
        // The full-screen screen's result code is delivered to the detail screen by hand, with no
        // data Intent.
        shadowOf(detail.get()).receiveResult(toFull.intent, shadowOf(full.get()).getResultCode(), null);
        final ExoPlayerView back = detail.get().findViewById(R.id.post_video);
        waitFor(back::isPlaying);
        // 5000 ms inline plus 5000 ms full screen gives at least 10000 ms.
        assertTrue(back.getPosition() >= 10000);
        assertEquals(View.VISIBLE, back.getVisibility());

        // to its end
        play(60000);
        waitFor(() -> server.getMediaEvents("3003").contains("501:PlaybackEnded"));
        assertEquals(View.GONE, back.getVisibility());
    }

    /**
     * Opens post 3003's article and destroys it, then plays the same post from its detail screen.
     * The log must show a start and a quarter mark, as for a first play.
     */
    @Test
    public void aVideoPlayedAfterItsArticleWasOpenedReportsItsStartAndQuarter() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // the article shows the video without playing it; going back lets its player go
        ActivityController<ViewPostFullActivity> article = openPost(ViewPostFullActivity.class, "3003");
        assertEquals(View.VISIBLE, article.get().findViewById(R.id.post_video).getVisibility());
        // Pauses, stops and destroys the article in lifecycle order, as leaving it does.
        article.pause().stop().destroy();

        // the post's detail plays the article's player inline, and reports it
        ViewPostDetailActivity detail = openPost("3003").get();
        detail.findViewById(R.id.post_media_container).performClick();
        final ExoPlayerView inline = detail.findViewById(R.id.post_video);
        waitFor(inline::isPlaying);
        play(20000);
        // equals fixes both the order and the fact that no other event, such as a pause or an end,
        // was logged within 20000 ms.
        waitFor(() -> server.getMediaEvents("3003").equals(Arrays.asList("501:PlaybackStarted", "501:PlaybackTwentyFivePercent")));
    }

    /**
     * A tap on the media container picks a player by the kind of video and by the screen's
     * orientation; each case checks which player or screen results.
     */
    @Test
    public void eachKindOfVideoGetsItsPlayer() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        // the app's own video, on an upright screen: inline
        ViewPostDetailActivity upright = openPost("3003").get();
        upright.findViewById(R.id.post_media_container).performClick();
        final ExoPlayerView inline = upright.findViewById(R.id.post_video);
        waitFor(inline::isPlaying);
        // Inline play starts no other screen, so no started Intent is waiting in the shadow.
        assertNull(shadowOf(upright).getNextStartedActivity());

        // a stream by its playlist URL plays in the app too
        ViewPostDetailActivity stream = openPost("3007").get();
        stream.findViewById(R.id.post_media_container).performClick();
        final ExoPlayerView streamed = stream.findViewById(R.id.post_video);
        waitFor(streamed::isPlaying);
        // The player's media source must be an HlsMediaSource for the playlist stream.
        assertTrue(((SimpleExoPlayerView) streamed.findViewById(R.id.exo_player_view)).getPlayer().getMediaSource() instanceof HlsMediaSource);

        // an embedded video opens the full post, where the provider's player is embedded
        ViewPostDetailActivity embed = openPost("3006").get();
        embed.findViewById(R.id.post_media_container).performClick();
        // The started Intent's class name shows which screen the tap opened.
        assertEquals(ViewPostFullActivity.class.getName(), shadowOf(embed).getNextStartedActivity().getComponent().getClassName());

        // a video at a link, even to a video file, is not played in the app: it opens the full post
        ViewPostDetailActivity linked = openPost("3008").get();
        linked.findViewById(R.id.post_media_container).performClick();
        assertEquals(ViewPostFullActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());

        // a wide video on a wide screen: full screen
        RuntimeEnvironment.setQualifiers("+land");
        ViewPostDetailActivity wide = openPost("3003").get();
        wide.findViewById(R.id.post_media_container).performClick();
        assertEquals(FullscreenVideoActivity.class.getName(),
                shadowOf(wide).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPlayerErrorStopsTheVideo() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost("3003").get();
        detail.findViewById(R.id.post_media_container).performClick();
        final ExoPlayerView inline = detail.findViewById(R.id.post_video);
        // Waiting for exactly one logged event makes the error arrive after the start was
        // reported.
        waitFor(() -> inline.isPlaying() && server.getMediaEvents("3003").size() == 1);

        // the player reports that it can't go on, as ExoPlayer does to its listener
        inline.onPlayerError(new ExoPlaybackException());
        assertFalse(inline.isPlaying());
        // the player is let go and paused: the video never reaches its end on screen
        play(60000);
        assertEquals(View.VISIBLE, inline.getVisibility());
        assertFalse(inline.isPlaying());
    }
}
