/*
 * The layout keeps one listener and asks it before RelativeLayout's own interception. The three
 * constructors cover creation from code, from XML and with a style attribute.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that asks its listener whether to intercept its children's touches.
 */
public class TouchEventInterceptableRelativeLayout extends RelativeLayout implements TouchEventInterceptable {

    private OnInterceptTouchEventListener listener;

    public TouchEventInterceptableRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventInterceptableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventInterceptableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        // A later call replaces the listener, and null turns the hook off.
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The listener is asked first. When it returns true, super is not asked, the children
        // receive a cancel, and the rest of the gesture goes to this layout.
        return (listener != null && listener.onInterceptTouchEvent(this, event)) || super.onInterceptTouchEvent(event);
    }
}
