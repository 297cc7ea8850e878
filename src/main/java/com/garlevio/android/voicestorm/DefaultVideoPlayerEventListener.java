/*
 * Turns video player callbacks for one post into analytics work. Each callback queues a
 * MediaEventJob on the app's job manager, carrying its event type together with the post id,
 * activity reason and content id given at construction. Playback start also reports a post view
 * through PostTaskFragment, before queuing the job. The activity is held weakly, and once it is
 * collected, or if the post id is empty, every event is dropped without error.
 */
package com.garlevio.android.voicestorm;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.android.voicestorm.jobs.MediaEventJob;
import com.garlevio.dsapi.v1.type.DsApiEnums.MediaViewEventTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserActivityReasonEnum;

import java.lang.ref.WeakReference;

public class DefaultVideoPlayerEventListener implements VideoPlayerView.VideoPlayerEventListener {

  /**
   * Weak so the listener, which the player may keep longer, does not keep a destroyed activity in
   * memory.
   */
  private WeakReference<AppCompatActivity> activityRef;
  private String postId;
  private UserActivityReasonEnum activityReason;
  private String contentId;

  public DefaultVideoPlayerEventListener(AppCompatActivity activity, String postId,
      UserActivityReasonEnum activityReason, String contentId) {
    activityRef = new WeakReference<>(activity);
    this.postId = postId;
    this.activityReason = activityReason;
    this.contentId = contentId;
  }

  /**
   * Shared by every callback; the null and empty-id checks happen here, so the callbacks
   * themselves stay one line each.
   */
  private void sendMediaEvent(MediaViewEventTypeEnum mediaViewEventType) {
    if ((activityRef.get() != null) && !TextUtils.isEmpty(postId)) {
      VoiceStormApp.from(activityRef.get()).getJobManager().addJobInBackground(
          new MediaEventJob(activityRef.get(), postId, mediaViewEventType,
              activityReason, contentId));
    }
  }

  @Override
  public void onPlaybackStarted() {
    // The reason is passed to sendEventPostViewed as its string form, or null when none was given.
    if ((activityRef.get() != null) && !TextUtils.isEmpty(postId)) {
      PostTaskFragment.obtain(activityRef.get().getSupportFragmentManager())
          .sendEventPostViewed(postId, (activityReason == null ? null : activityReason.toString()),
              contentId);
    }
    // Runs even if the view report above was skipped; sendMediaEvent repeats the same checks
    // itself.
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackStarted);
  }

  @Override
  public void onPlaybackPaused() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackPaused);
  }

  @Override
  public void onPlaybackEnded() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackEnded);
  }

  @Override
  public void onTwentyFivePercent() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackTwentyFivePercent);
  }

  @Override
  public void onFiftyPercent() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackFiftyPercent);
  }

  @Override
  public void onSeventyFivePercent() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackSeventyFivePercent);
  }

  @Override
  public void onSeekedForward() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackSeekedForward);
  }

  @Override
  public void onSeekedBackward() {
    sendMediaEvent(MediaViewEventTypeEnum.PlaybackSeekedBackward);
  }
}
