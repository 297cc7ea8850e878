/*
 * Lets code outside a view group decide, touch by touch, whether the group takes events from its
 * children, without depending on the group's layout class.
 */
package com.garlevio.android.voicestorm.survey;

import android.view.MotionEvent;

/**
 * A view group whose interception of its children's touches a listener can decide.
 */
public interface TouchEventInterceptable {

    /**
     * The view is passed back so that one listener can serve several views.
     */
    interface OnInterceptTouchEventListener {
        /**
         * Returns true to take the touch from the children.
         */
        boolean onInterceptTouchEvent(TouchEventInterceptable view, MotionEvent event);
    }

    void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener);
}
