/*
 * One static helper with no state.
 */
package com.garlevio.android.voicestorm.utils;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtils {

    /**
     * Returns the largest power of two that keeps both decoded sides at or above the requested
     * size, for BitmapFactory.Options.inSampleSize. For example 4000x3000 asked as 1000x750 gives
     * 4, and 4000x3000 asked as 1200x900 gives 2. A requested side of 0 or less gives 1.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image that already fits inside the requested size keeps 1, so nothing is upscaled.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Comparing half the sides means the last doubling still leaves each side at least the
            // requested size. For 4000x3000 asked as 1000x750, the value goes 1, 2, 4 and stops
            // before 8, since 1500/4 = 375 < 750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
