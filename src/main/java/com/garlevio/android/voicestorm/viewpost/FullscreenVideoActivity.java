/*
 * Plays one post video full screen, in landscape only. The activity finishes at once if it starts
 * in another orientation or the video extra is missing. It returns result 1 when playback ends and
 * result 2 when the device turns away from landscape. Tapping the player toggles between an
 * immersive state, with the system bars and action bar hidden, and a state with both shown. Each
 * switch cancels the opposite pending runnable on a shared Handler and applies its own change
 * after 300 ms, so quick taps don't leave the two states mixed. Controls start shown and are
 * hidden 100 ms after creation.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garlevio.android.voicestorm.DefaultVideoPlayerEventListener;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.ExoPlayerView;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.seasons52.team.R;

import org.parceler.Parcels;

public class FullscreenVideoActivity extends HelperActivity
{
	// the system ui pattern when immersive mode is enabled
	private static final int IMMERSIVE_MODE_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LOW_PROFILE |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
			View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private ExoPlayerView player;
	/**
	 * Records which state the last toggle applied; applyLocale reads it to choose the next state.
	 */
	private boolean controlsVisible;
	/**
	 * Created with the activity on the main thread, so its delayed runnables change views on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable hideSystemUiRunnable = new Runnable()
	{
		@SuppressLint("InlinedApi")
		@Override
		public void run()
		{
			player.setSystemUiVisibility(IMMERSIVE_MODE_UI_FLAGS);
		}
	};

	private final Runnable showActionBarRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// getActionBar can return null, so the show is skipped when there is no action bar.
			ActionBar bar = getActionBar();
			if (bar != null)
				bar.show();
		}
	};

	private final Runnable hideControlsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideControls();
		}
	};

	private final View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			return false;
		}
	};

	@Override
	protected int getTitleResource()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int orientation = getResources().getConfiguration().orientation;
		// Any orientation other than landscape ends the activity before a layout is set or a video
		// is loaded.
		if(orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			finish();
			return;
		}

		final Bundle extras = getIntent().getExtras();
		// The video arrives as a Parceler-wrapped DsApiPostMedia, which is unwrapped below for its
		// url.
		final Parcelable video = extras.getParcelable("com.garlevio.android.voicestorm.PostVideoUrl");
		if (video == null)
		{
			finish();
			return;
		}

		final DsApiPostMedia postMedia = Parcels.unwrap(video);

		setContentView(R.layout.activity_fullscreen_video);

		controlsVisible = true;
		player = (ExoPlayerView)findViewById(R.id.fullscreen_video);

		final String postId = extras.getString("com.garlevio.android.voicestorm.PostId");
		final DsApiEnums.UserActivityReasonEnum reason = HelperFragment.getEnumExtra(DsApiEnums.UserActivityReasonEnum.class,
				extras, "com.garlevio.android.voicestorm.Reason");
		// A missing id defaults to 0; an id of 0 or less is passed on as null.
		Long activityIdInt = extras.getLong("com.garlevio.android.voicestorm.ActivityId", 0);
		String activityId = 0 < activityIdInt ? String.valueOf(activityIdInt) : null;

		player.setVideoPlayerEventListener(new DefaultVideoPlayerEventListener(this, postId, reason, activityId)
		{
			@Override
			public void onPlaybackEnded()
			{
				super.onPlaybackEnded();
				// Result 1 tells the caller that playback reached the end, as opposed to result 2
				// for leaving landscape.
				setResult(1);
				finish();
			}
		});

		player.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				applyLocale();
			}
		});

		player.loadUri(Uri.parse(postMedia.url));
		player.showControls();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Controls are shown in onCreate and hidden 100 ms after creation finishes.
		scheduleHideControls(100);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.d("FullscreenVideoActivity", "onConfigurationChanged: "+player.checkProgressMilestones());
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			player.hideControls();
			// Controls are hidden first, then result 2 reports that the user turned the device out
			// of landscape.
			setResult(2);
			finish();
		}
	}

	private void applyLocale ()
	{
		if (controlsVisible)
			hideControls();
		else
			showControls();
	}

	private void hideControls()
	{
		ActionBar bar = getActionBar();
		if (bar != null)
			bar.hide();
		controlsVisible = false;

		handler.removeCallbacks(showActionBarRunnable);
		// Cancels a pending action-bar show so a quick show-then-hide can't bring the bar back
		// after it hides; the immersive flags apply 300 ms later.
		handler.postDelayed(hideSystemUiRunnable, 300);
	}

	@SuppressLint("InlinedApi")
	private void showControls()
	{
		// These layout flags, without the hide flags, bring the system bars back while the content
		// stays laid out full screen.
		player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		controlsVisible = true;

		handler.removeCallbacks(hideSystemUiRunnable);
		handler.postDelayed(showActionBarRunnable, 300);
	}

	private void scheduleHideControls(int delayMillis)
	{
		handler.removeCallbacks(hideControlsRunnable);
		handler.postDelayed(hideControlsRunnable, delayMillis);
	}

}
