/*
 * Hosts an ExoPlayer player view inside a VideoPlayerView and keeps a static registry with one
 * player per URI, so loading a URI that already has an entry reuses and resumes its player instead
 * of building a new one. loadUri creates or looks up the player, makes this view its registered
 * listener and attaches it to the inflated player view, while hideControls detaches it and pauses
 * it without releasing it. Player state callbacks turn READY and ENDED transitions into
 * startPlayback, pausePlayback and endPlayback, tracked by the started flag, and ended or failed
 * players are unregistered and released. Seeks made from the on-screen controls pass through
 * dispatchSeekTo, which reports their direction once the default dispatcher accepts them.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;

import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.seasons52.team.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExoPlayerView extends VideoPlayerView implements ExoPlayer.EventListener, PlaybackControlView.ControlDispatcher {
    private SimpleExoPlayerView playerView;
    /**
     * True from the first READY state with playWhenReady set until ENDED; it decides whether a
     * pause fires pausePlayback and whether describePlayer says "Ready to Resume" or "Ready to
     * Start".
     */
    private boolean started;
    private final static String[] stateNames = {
            "",
            "STATE_IDLE",
            "STATE_BUFFERING",
            "STATE_READY",
            "STATE_ENDED",
    };

    public ExoPlayerView(Context context) {
        super(context);
        initView();
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and installs this class as control dispatcher, so
     * play/pause and seek taps from the controls go through dispatchSetPlayWhenReady and
     * dispatchSeekTo.
     */
    private void initView() {
        inflate(getContext(), R.layout.exo_player_view, this);
        playerView = (SimpleExoPlayerView) findViewById(R.id.exo_player_view);
        playerView.setControlDispatcher(this);
    }

    /**
     * Builds a player whose adaptive track selection is driven by a bandwidth meter, then prepares
     * it so loading starts at once; playWhenReady is not set, so nothing plays yet. The caller
     * owns the returned player, and here it is released only from onPlayerStateChanged or
     * onPlayerError.
     */
    public static SimpleExoPlayer createPlayer(Context context, Uri uri) {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "VoiceStorm"));
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource;
        // URIs that PostViewHelper classifies as m3u8 get an HLS source; everything else is read
        // by the default container extractors. Both sources are built with no event handler or
        // listener.
        if (PostViewHelper.isM3u8Uri(uri)) {
            videoSource = new HlsMediaSource(uri, dataSourceFactory, null, null);
        } else {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            videoSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        }
        // Prepare the player with the source.
        player.prepare(videoSource);
        return player;
    }

    @Override
    public void setDataSource(VsMediaSource mediaSource) {
        loadUri(mediaSource.getUri());
    }

    /**
     * The registry lookup is by Uri equality, so two views showing the same URI share one player
     * and whichever called loadUri last receives its events.
     */
    public void loadUri(Uri uri) {
        PlayerRegistry.PlayerEntry playerEntry;
        boolean reused = PlayerRegistry.contains(uri);
        if (reused) {
            playerEntry = PlayerRegistry.lookup(uri);
        } else {
            playerEntry = PlayerRegistry.register(uri, createPlayer(getContext(), uri));
        }
        // Only the entry's recorded listener is removed, so the previous view stops getting state
        // callbacks for a player it no longer shows.
        if (playerEntry.listener != null) {
            playerEntry.player.removeListener(playerEntry.listener);
        }
        // The assignment also records this view in the entry, so the next loadUri for this URI can
        // detach it.
        playerEntry.player.addListener(playerEntry.listener = this);
        playerView.setPlayer(playerEntry.player);
        // A reused player resumes right away; a newly created one waits until showControls or the
        // play control sets playWhenReady.
        if (reused) {
            playerEntry.player.setPlayWhenReady(true);
        }
        playerView.showController();
    }

    /**
     * Detaches and pauses but never releases, leaving the player in the registry so a later
     * loadUri for the same URI resumes it.
     */
    @Override
    public void hideControls() {
        SimpleExoPlayer player = playerView.getPlayer();
        if (player != null) {
            player.removeListener(this);
            playerView.setPlayer(null);

            // Pause playback if it is still running.
            if (player.getPlaybackState() == ExoPlayer.STATE_READY && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Reads from the player bound by loadUri; hideControls sets the view's player to null, after
     * which there is nothing to read.
     */
    @Override
    public long getPosition() {
        return playerView.getPlayer().getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playerView.getPlayer().getDuration();
    }

    /**
     * Sets playWhenReady on the bound player; the resulting READY callback fires startPlayback the
     * first time.
     */
    @Override
    public void showControls() {
        SimpleExoPlayer player = playerView.getPlayer();
        player.setPlayWhenReady(true);
    }

    @Override
    public boolean isPlaying() {
        SimpleExoPlayer player = playerView.getPlayer();
        // Buffering counts as not playing even when playWhenReady is set.
        return player != null && player.getPlaybackState() == ExoPlayer.STATE_READY && player.getPlayWhenReady();
    }

    public String checkProgressMilestones() {
        return describePlayer(playerView.getPlayer(), started);
    }

    @NonNull
    private static String describePlayer(SimpleExoPlayer player, boolean started) {
        String description;
        if (player == null) {
            description = "null";
        } else {
            StringBuilder sb = new StringBuilder();
            boolean playWhenReady = player.getPlayWhenReady();
            int playbackState = player.getPlaybackState();
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    sb.append("Idle");
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    sb.append("Buffering");
                    break;
                case ExoPlayer.STATE_READY:
                    sb.append(playWhenReady ? "Playing" : (started ? "Ready to Resume" : "Ready to Start"));
                    break;
                case ExoPlayer.STATE_ENDED:
                    sb.append("Ended");
                    break;
                default:
                    sb.append("PlaybackState: ").append(playbackState);
                    break;
            }
            sb.append(", position: ")
                    .append(DateTimeUtils.formatDuration(Math.max(0L, player.getCurrentPosition())))
                    .append(" / ")
                    .append(DateTimeUtils.formatDuration(Math.max(0L, player.getDuration())));
            description = sb.toString();
        }
        return description;
    }

    /**
     * Uses the id's resource entry name, or the raw id when it can't be resolved.
     */
    private String getViewName() {
        // getId returns NO_ID (-1) for views without an id; that fails the lookup and yields
        // "id/-1".
        try {
            return "id/" + getContext().getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "id/" + getId();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("ExoPlayerView", "EventListener.onPlayerStateChanged: " + getViewName() + ": " + checkProgressMilestones());
        // The player is fetched before endPlayback runs, then unregistered before release so a
        // later loadUri for this URI builds a fresh player instead of reusing a released one.
        // Resetting started makes the next READY start report startPlayback again.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            SimpleExoPlayer player = playerView.getPlayer();
            endPlayback();
            started = false;
            PlayerRegistry.unregister(player);
            player.release();
        } else if(playbackState == ExoPlayer.STATE_READY) {
            if (playWhenReady) {
                // started/resumed playback
                if (!started) {
                    started = true;
                    startPlayback();
                }
            } else {
                // pause
                if (started) {
                    pausePlayback();
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("ExoPlayerView", "EventListener.onPlayerError: error: " + error, error);
        // The player is captured first because hideControls clears the view's player; it is then
        // removed from the registry and released.
        SimpleExoPlayer player = playerView.getPlayer();
        hideControls();
        PlayerRegistry.unregister(player);
        player.release();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public boolean dispatchSeekTo(ExoPlayer player, int windowIndex, long positionMs) {
        boolean result;
        if (player == null) {
            result = false;
        } else {
            long wasWindow = player.getCurrentWindowIndex();
            long wasPosition = player.getCurrentPosition();
            result = PlaybackControlView.DEFAULT_CONTROL_DISPATCHER.dispatchSeekTo(player, windowIndex, positionMs);
            if (result) {
                if (wasWindow < windowIndex) {
                    firePlaybackSeekedForward();
                } else if (windowIndex < wasWindow) {
                    firePlaybackSeekedBackward();
                } else {
                    if (wasPosition < positionMs) {
                        firePlaybackSeekedForward();
                    } else if (positionMs < wasPosition) {
                        firePlaybackSeekedBackward();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean dispatchSetPlayWhenReady(ExoPlayer player, boolean playWhenReady) {
        return PlaybackControlView.DEFAULT_CONTROL_DISPATCHER.dispatchSetPlayWhenReady(player, playWhenReady);
    }

    /**
     * Static and shared by every ExoPlayerView, keyed by Uri; registering a URI again replaces its
     * earlier entry in the map.
     */
    private static class PlayerRegistry {
        private static class PlayerEntry {
            Uri uri;
            SimpleExoPlayer player;
            /**
             * The view currently subscribed to the player's events; null until loadUri sets it.
             */
            ExoPlayer.EventListener listener;

            PlayerEntry(Uri uri, SimpleExoPlayer player, ExoPlayer.EventListener listener) {
                this.uri = uri;
                this.player = player;
                this.listener = listener;
            }
        }

        private static Map<Uri, PlayerEntry> entries = new HashMap<>();

        public static PlayerEntry register(Uri uri, SimpleExoPlayer player) {
            PlayerEntry playerEntry = new PlayerEntry(uri, player, null);
            entries.put(uri, playerEntry);
            return playerEntry;
        }

        public static boolean contains(Uri uri) {
            return entries.containsKey(uri);
        }

        public static PlayerEntry lookup(Uri uri) {
            return entries.get(uri);
        }

        /**
         * Matches by player reference, because the callers hold the player rather than its URI,
         * and removes at most one entry.
         */
        public static void unregister(SimpleExoPlayer player) {
            Iterator<PlayerEntry> it = entries.values().iterator();
            while (it.hasNext()) {
                PlayerEntry playerEntry = it.next();
                if (player == playerEntry.player) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
