/*
 * Seek bar that hides its thumb until the user first touches it, so an answer can start with no
 * value shown. On creation the real thumb is saved and swapped for a transparent one of the same
 * size. The first touch restores the real thumb, and setHasNoValue can switch back either way.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

// Shows an invisible thumb until the user first touches the bar

public class NoInitialValueSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	private Drawable normalThumb;
	private Drawable noValueThumb;

	private boolean hasNoValue;

	public NoInitialValueSeekBar(Context context) {
		this(context, null);
	}

	public NoInitialValueSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThumbs();
	}

	public NoInitialValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initThumbs();
	}

	private void initThumbs() {
		normalThumb = getThumb();

		// The transparent ColorDrawable reports the real thumb's size, so layout and offsets stay
		// the same when the two thumbs are swapped.
		noValueThumb = new ColorDrawable(0) {
			@Override
			public int getIntrinsicWidth() {
				return normalThumb.getIntrinsicWidth();
			}

			@Override
			public int getIntrinsicHeight() {
				return normalThumb.getIntrinsicHeight();
			}
		};

		setHasNoValue(true);

		// The bar listens to itself; setting another listener from outside replaces this one, and
		// touches would then never clear hasNoValue.
		setOnSeekBarChangeListener(this);
	}

	public boolean hasNoValue() {
		return hasNoValue;
	}

	public void setHasNoValue(boolean hasNoValue) {
		this.hasNoValue = hasNoValue;
		updateThumb();
	}

	private void updateThumb() {
		if (hasNoValue) {
			setThumb(noValueThumb);
			// Split track is off while the thumb is hidden, so no gap is drawn around the
			// invisible thumb.
			setSplitTrack(false);
		} else {
			setThumb(normalThumb);
			setSplitTrack(true);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Only the start of a drag marks a value as given, so calling setProgress from code leaves
		// the thumb hidden.
		setHasNoValue(false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
