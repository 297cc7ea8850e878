/*
 * Draws a circular provider icon with a white ring over the bottom-right corner of an image loaded
 * by Picasso, and widens the result so the icon can overhang the original. forProvider caches one
 * instance per provider and enabled state in a static map and decodes the icon bitmap once. A
 * reused instance takes the caller's bounds, so callers that share a provider and state also share
 * the bounds set last. The static border width is computed from the first context passed in.
 */
package com.garlevio.android.voicestorm.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

/**
 * A Picasso transformation that adds to the given image a scaled-down rendition of another image.
 */
public class BadgeTransformation implements Transformation {

    /**
     * Two density-independent pixels converted to pixels; set on first creation and reused for
     * every instance.
     */
    private static int borderWidth;

    private static Map<Pair<String, Boolean>, BadgeTransformation> instances;

    private Rect bounds;
    private Bitmap badgeBitmap;
    private String provider;
    private boolean enabled;

    public static BadgeTransformation forProvider(Context context, Rect bounds, String provider,
                                                  boolean enabled) {

        Pair<String,Boolean> key = new Pair<>(provider, enabled);

        // Creates the map on the first call. When the map exists but holds null for the key, the
        // method logs and builds a fresh instance.
        if (instances == null) {
            instances = new HashMap<>();
        }

        else if (instances.containsKey(key)) {
            final BadgeTransformation instance = instances.get(key);
            if (instance != null) {
                instance.setRect(bounds);
                return instance;
            }

            Log.w("BadgeTransformation", "forProvider: null transformation for " + describeProvider(provider, enabled));
        }

        if (borderWidth == 0) {
            borderWidth = Utilities.dpToPx(context, 2.0F);
        }

        // The icon resource is chosen by the channel helper from the provider and enabled state.
        final int id = ChannelTypeHelper.getChannelIconResId(context, provider, enabled);
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        final BadgeTransformation instance = new BadgeTransformation(bitmap, bounds, provider, enabled);
        instances.put(new Pair<>(provider, enabled), instance);

        return instance;
    }

    public BadgeTransformation(Bitmap badgeBitmap, Rect bounds, String provider, boolean enabled) {
        this.badgeBitmap = badgeBitmap;
        this.provider = provider;
        this.enabled = enabled;
        this.bounds = bounds;
    }

    public void setRect(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public Bitmap transform(Bitmap image) {

        final int imageWidth, imageHeight;

        // With bounds set, the source is scaled to the bounds size; without bounds, its own size
        // is kept.
        if (this.bounds != null) {
            imageWidth = this.bounds.width();
            imageHeight = this.bounds.height();
        } else {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
        }

        final float factor = 0.5F;
        // The badge edge is half the shorter side; for example, bounds of 100x80 give 40.
        final float badgeScale = factor * Math.min(imageWidth, imageHeight);  // amount to subtract from resultWidth
        // Continuing the example with a 4-pixel border, the width becomes round(100 + 20 + 4) =
        // 124, while the height stays 80.
        final int myWidth = Math.round(imageWidth + badgeScale / 2 + borderWidth);  // pad width for oversized badge and stroke
        Bitmap transformedBitmap;
        try {

            transformedBitmap = Bitmap.createBitmap(myWidth, imageHeight, image.getConfig());  // new bitmap
            Canvas canvas = new Canvas(transformedBitmap);
            canvas.drawBitmap(image, null, new RectF(0, 0, imageWidth, imageHeight), null);  // original bitmap

            // In the example, top is 36 and left is 80, so the rectangle (80,36,124,80) is 44
            // pixels square. The offset below moves it to (76,32,120,76), which keeps the ring
            // inside the bitmap.
            float top = imageHeight - badgeScale - borderWidth; // circular badge
            float left = myWidth - badgeScale - borderWidth; // circular badge
            final RectF badgeDestRect = new RectF(left, top, myWidth, imageHeight);
            badgeDestRect.offset(-borderWidth, -borderWidth);

            final RectF badgeBorderRect = new RectF(badgeDestRect);                 // slightly larger
            // Growing the rectangle by half the stroke on each side puts the stroke's inner edge
            // on the badge edge; the example gives (74,30,122,78).
            badgeBorderRect.inset(-borderWidth / 2f, -borderWidth / 2f);    // to accommodate the stroke for the white border

            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(Color.WHITE);
            canvas.drawOval(badgeBorderRect, paint); // white-stroked circle for the full width of the badge

            canvas.drawBitmap(badgeBitmap, null, badgeDestRect, null); // badge image itself

            // The source is recycled because Picasso expects a transformation that returns a
            // different bitmap to recycle its input; the copy becomes the returned bitmap.
            image.recycle();
            image = Bitmap.createBitmap(transformedBitmap);  // cheesy way to return the result

        }catch(NullPointerException e){
            Log.w("BadgeTransform Null", e.getMessage());
        }

        return image;
    }

    @Override
    public String key() {
        // Picasso caches transformed results under this key, which is the class name followed by
        // the provider and its enabled or disabled state in parentheses.
        return getClass().getSimpleName() + describeProvider(provider, enabled);
    }

    @NonNull
    private static String describeProvider(String provider, boolean enabled) {
        return "(" + provider + ":" + (enabled ? "enabled" : "disabled") + ")";
    }

}
