/*
 * Caps the measured height of the frame at maxHeight by rewriting the height measure spec before
 * FrameLayout measures its children. The default of Integer.MAX_VALUE leaves measuring untouched.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout no taller than its maximum height (android:maxHeight in the layout, or
 * setMaxHeight); unlimited (Integer.MAX_VALUE) unless set.
 */
public class MaxHeightFrameLayout extends FrameLayout {

    private int maxHeight;

    public MaxHeightFrameLayout(Context context) {
        this(context, null);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight}, defStyleAttr, 0);
        // A missing attribute gives Integer.MAX_VALUE, which onMeasure treats as no limit.
        maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
        a.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // The new cap applies only on the next measure, so a layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight != Integer.MAX_VALUE) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // With maxHeight 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 500 becomes EXACTLY
            // 300, UNSPECIFIED becomes AT_MOST 300, and AT_MOST 200 stays as it is.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
