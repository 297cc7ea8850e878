/*
 * Shows a covering spinner either at once or after a posted delay, keeping the pending post and
 * the visible cover in step. showProgress always cancels any earlier post before posting again, so
 * repeated calls restart the wait. hideProgress cancels the post and hides the cover. The cover is
 * built on first show and reused afterwards. The text is stored separately, so it can be set
 * before the cover exists.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * FrameLayout that can cover its content with a spinner and a text. showProgress waits for the
 * delay first (500 ms unless set), so that quick work shows no flash of progress.
 */
public class ProgressLayout extends FrameLayout {

    private int delay = 500;
    /**
     * True from showProgress until the post runs or is cancelled; isShowing reads it so that a
     * queued cover counts as showing.
     */
    private boolean pending;
    private LinearLayout progressView;
    private TextView progressText;
    private CharSequence text;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            pending = false;
            ensureProgressView();
            // Brought to the front because children added after the cover would otherwise draw
            // over it.
            progressView.bringToFront();
            progressView.setVisibility(VISIBLE);
        }
    };

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressLayout setDelay(int delayMillis) {
        this.delay = delayMillis;
        return this;
    }

    public void setProgressText(CharSequence text) {
        this.text = text;
        if (progressText != null) {
            progressText.setText(text);
            // A null or empty text hides the text view, leaving the spinner alone in the center.
            progressText.setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
        }
    }

    public void showProgress() {
        removeCallbacks(showRunnable);
        // A delay of zero or less shows the cover at once, within this call.
        if (delay <= 0) {
            showRunnable.run();
        } else {
            pending = true;
            postDelayed(showRunnable, delay);
        }
    }

    public void hideProgress() {
        removeCallbacks(showRunnable);
        pending = false;
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
    }

    /**
     * True while the progress is shown or waiting for its delay.
     */
    public boolean isShowing() {
        return pending || (progressView != null && progressView.getVisibility() == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the post so the cover does not appear after the view has left the window.
        removeCallbacks(showRunnable);
        super.onDetachedFromWindow();
    }

    private void ensureProgressView() {
        if (progressView == null) {
            progressView = new LinearLayout(getContext());
            progressView.setOrientation(LinearLayout.VERTICAL);
            progressView.setGravity(Gravity.CENTER);
            // Clickable so taps on the cover are taken by it and never reach the content beneath.
            progressView.setClickable(true);
            progressView.addView(new ProgressBar(getContext()));
            progressText = new TextView(getContext());
            progressText.setGravity(Gravity.CENTER);
            progressView.addView(progressText);
            // Applies any text set before the cover existed.
            setProgressText(text);
            addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
