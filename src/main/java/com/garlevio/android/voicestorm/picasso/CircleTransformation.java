/*
 * A single shared instance serves every request. It holds no state, and its constant key lets
 * Picasso cache one circle per source image.
 */
package com.garlevio.android.voicestorm.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the centred circle of its shorter side, transparent outside.
 */
public class CircleTransformation implements Transformation {

    private static final CircleTransformation instance = new CircleTransformation();

    public static CircleTransformation getInstance() {
        return instance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centre crop to a square. For example, 300x200 gives size 200 with offsets x 50 and y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The square fills the circle through a shader. drawCircle paints only inside the radius,
        // and the rest of the new bitmap stays transparent.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "CircleTransformation()";
    }
}
