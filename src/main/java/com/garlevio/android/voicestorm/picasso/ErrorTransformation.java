/*
 * Overlays a fixed error icon with a white ring near the bottom of a Picasso image and keeps the
 * image size. The icon and stroke width are loaded on the first getInstance call and shared by the
 * single instance, so getInstance must run before transform is used.
 */
package com.garlevio.android.voicestorm.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garlevio.android.voicestorm.utils.Utilities;
import com.seasons52.team.R;
import com.squareup.picasso.Transformation;

public class ErrorTransformation implements Transformation {

    private static ErrorTransformation instance;
    private static Bitmap errorBitmap;
    private static int strokeWidth;

    public static ErrorTransformation getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorTransformation();
            errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.channel_error);
            strokeWidth = Utilities.dpToPx(context, 2.0F);
        }
        return instance;
    }

    @Override
    public Bitmap transform(Bitmap image) {
        Bitmap copy = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(image, 0, 0, null);

        float source = image.getHeight();
        float newDimension = source / 3f;
        // All sizes come from the height alone. For a height of 120, the badge is 40 wide and
        // centred at x 90, giving (70,80,110,120) before the stroke offset.
        float freeSpace = source - source / 2 / 2f;

        RectF badgeRect = new RectF(freeSpace - newDimension / 2f,
                source - newDimension,
                freeSpace + newDimension / 2f,
                source);

        badgeRect.offset(-strokeWidth, -strokeWidth);

        RectF badgeBorderRect = new RectF(badgeRect);
        // Growing the rectangle by half the stroke keeps the ring just outside the icon.
        badgeBorderRect.inset(-strokeWidth / 2f, -strokeWidth / 2f);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        canvas.drawOval(badgeBorderRect, paint);

        canvas.drawBitmap(errorBitmap, null, badgeRect, null);

        // The source is recycled and a new bitmap is returned, as Picasso requires when a
        // transformation produces a different bitmap.
        image.recycle();
        image = Bitmap.createBitmap(copy);

        return image;
    }

    @Override
    public String key() {
        // The key is constant because every call draws the same icon with the same stroke.
        return getClass().getSimpleName() + "()";
    }
}
