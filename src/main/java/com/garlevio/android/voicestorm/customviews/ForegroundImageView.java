/*
 * Draws an optional foreground drawable over the image, stretched to the full size of the view.
 * setForeground keeps the drawable in its own field and registers this view as its callback, and
 * draw paints it after the image. verifyDrawable, jumpDrawablesToCurrentState and
 * drawableStateChanged keep its animations and its pressed or focused look in step with the view.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that draws a foreground drawable over its image (e.g. a play overlay on a video's
 * frame), stretched to the view, on every API level.
 */
public class ForegroundImageView extends AppCompatImageView {

    /**
     * Held here instead of by the superclass; null means nothing is drawn over the image.
     */
    private Drawable foreground;

    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForegroundResource(@DrawableRes int resId) {
        // A resource id of 0 clears the foreground instead of loading a drawable.
        setForeground(resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null);
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable again skips the callback swap and the redraw.
        if (foreground == drawable) {
            return;
        }
        if (foreground != null) {
            // The old drawable is detached first, so its animations no longer invalidate or
            // schedule work on this view.
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }
        foreground = drawable;
        if (foreground != null) {
            foreground.setCallback(this);
            if (foreground.isStateful()) {
                // A stateful drawable takes the view's current state at once instead of waiting
                // for the next state change.
                foreground.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foreground != null) {
            // Bounds are reset on every draw to cover the whole view, padding included: a 200x100
            // view gives (0, 0, 200, 100).
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // If the foreground were not accepted here, the invalidations it requests through its
        // callback would be ignored.
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }
}
