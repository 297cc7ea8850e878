/*
 * Two constructors cover creation from code and from an XML layout. Both touch hooks are
 * overridden and nothing else changes.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the user can't swipe: pages change only through setCurrentItem (the survey's
 * next and back buttons).
 */
public class NoSwipingViewPager extends ViewPager {

    public NoSwipingViewPager(Context context) {
        super(context);
    }

    public NoSwipingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the page's children, so their own buttons and
        // inputs keep working.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also lets touches that reach the pager itself pass up to its parent.
        return false;
    }
}
