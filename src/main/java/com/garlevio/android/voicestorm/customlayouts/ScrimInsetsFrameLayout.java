/*
 * Draws a scrim drawable over the edges of this layout that system windows cover, and stops those
 * insets from reaching its children. The constructor reads the insetForeground drawable and
 * installs an insets listener. Each time insets arrive, the listener stores them, allows drawing
 * only when there is a non-empty inset and a drawable, and schedules a redraw. draw then paints
 * the drawable into the four inset strips after the children. The drawable's callback points at
 * this view only while it is attached to a window.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.R;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that consumes the system window insets and draws its inset foreground over them.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    /**
     * Null until the first insets dispatch, and draw skips the scrim while it is null.
     */
    private Rect systemInsets;
    /**
     * Reused for every strip, so drawing creates no new Rect per frame.
     */
    private Rect scrimBounds = new Rect();
    private Drawable scrimDrawable;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ScrimInsetsFrameLayout, defStyle, com.seasons52.team.R.style.Widget_Design_ScrimInsetsFrameLayout);
        scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        a.recycle();
        // Drawing starts off because no insets are known yet; the insets listener turns it on.
        setWillNotDraw(true);
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (ScrimInsetsFrameLayout.this.systemInsets == null) {
                    ScrimInsetsFrameLayout.this.systemInsets = new Rect();
                }
                ScrimInsetsFrameLayout.this.systemInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                ScrimInsetsFrameLayout.this.setWillNotDraw(ScrimInsetsFrameLayout.this.systemInsets.isEmpty() || ScrimInsetsFrameLayout.this.scrimDrawable == null);
                ViewCompat.postInvalidateOnAnimation(ScrimInsetsFrameLayout.this);
                // Consuming the insets lays the children out as if no system windows were present,
                // while the scrim covers those areas.
                return insets.consumeSystemWindowInsets();
            }
        });
    }

    public ScrimInsetsFrameLayout(Context context) {
        this(context, null);
    }



    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (systemInsets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Offsetting by the scroll position keeps the strips pinned to the visible edges
            // instead of moving with the scrolled content.
            canvas.translate((float) getScrollX(), (float) getScrollY());
            // The top and bottom strips span the full width, and the side strips fill only the
            // height between them. For a 1080x1920 view with top 72 and bottom 144, the top strip
            // covers y 0..72, the bottom covers 1776..1920, and the sides run from 72 to 1776.
            scrimBounds.set(0, 0, width, systemInsets.top);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            scrimBounds.set(0, height - systemInsets.bottom, width, height);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            scrimBounds.set(0, systemInsets.top, systemInsets.left, height - systemInsets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            scrimBounds.set(width - systemInsets.right, systemInsets.top, width, height - systemInsets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.scrimDrawable != null) {
            // With this view as its callback, the drawable can ask this view to redraw when it
            // changes.
            this.scrimDrawable.setCallback(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrimDrawable != null) {
            // Clearing the callback drops the drawable's reference to this view.
            this.scrimDrawable.setCallback(null);
        }
    }
}
