/*
 * Picasso calls transform with the decoded bitmap and caches the result under key, so the color is
 * part of the key. forColor is the only way to build one.
 */
package com.garlevio.android.voicestorm.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;

import com.squareup.picasso.Transformation;

/**
 * Fills the image's transparent parts with a color, e.g. the user's color behind the default
 * user icon.
 */
public class BackgroundColorTransformation implements Transformation {

    @ColorInt
    private final int color;

    private BackgroundColorTransformation(@ColorInt int color) {
        this.color = color;
    }

    public static BackgroundColorTransformation forColor(@ColorInt int color) {
        return new BackgroundColorTransformation(color);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 is used whatever the source's config, so the result can take more memory than
        // the source.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        // The source is drawn unscaled at the origin over the filled color. Opaque pixels keep
        // their own color and transparent ones show the fill.
        canvas.drawBitmap(source, 0, 0, null);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The color's hex gives each color its own cache entry; for example, opaque red 0xFFFF0000
        // gives "ffff0000".
        return "BackgroundColorTransformation(" + Integer.toHexString(color) + ")";
    }
}
