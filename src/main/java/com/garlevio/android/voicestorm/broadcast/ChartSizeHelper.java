/*
 * Works out how wide a chart may be drawn, falling back from the content's width to the root's and
 * then the screen's, and never returning less than zero.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.view.View;

/**
 * Sizes the broadcast report's charts to the room their row has.
 */
public class ChartSizeHelper {

    /**
     * The width inside the content's padding. Before the content is laid out, the root's width
     * (or else the screen's) stands in for it.
     */
    public static int getAvailableWidth(View content, View root) {
        int width = content.getWidth();
        if (width <= 0) {
            width = root.getWidth();
        }
        if (width <= 0) {
            width = content.getResources().getDisplayMetrics().widthPixels;
        }
        // Clamped at zero; for example, a 20 px width with 16 px padding on each side gives 0, not
        // -12.
        return Math.max(0, width - content.getPaddingLeft() - content.getPaddingRight());
    }
}
