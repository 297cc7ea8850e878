/*
 * Tints a button's background with the app's accent color, using a state list built once inflation
 * has finished. On Lollipop and later the list holds a disabled color and a default color. Earlier
 * versions also get pressed and focused entries, and their background is wrapped before it is
 * tinted.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garlevio.android.voicestorm.VoiceStormApp;

public class AccentColorButton extends AppCompatButton {

    Drawable background;

    /**
     * Evaluated once, when the class is loaded.
     */
    static boolean preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    public AccentColorButton(Context context) {
        super(context);
    }

    public AccentColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccentColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        background = getBackground();
        if (background != null) {
            if (preLollipop) {
                // Older platforms apply DrawableCompat tinting only to a wrapped drawable, so the
                // wrapped copy is the one set back as the background.
                background = DrawableCompat.wrap(background);
            }
            DrawableCompat.setTintList(background, buildTintList(VoiceStormApp.getAccentColor()));
            setBackground(background);
        }
    }

    public ColorStateList buildTintList(@ColorInt int accentColor) {
        // A ColorStateList uses the first entry whose states match, so the empty default state
        // must stay last. The size is 2 (disabled, default) or 4 (disabled, pressed, focused,
        // default).
        int[][] states = new int[preLollipop ? 4 : 2][];
        int[] colors = new int[!preLollipop ? 2 : 4];

        // Disabled state
        states[0] = new int[]{-android.R.attr.state_enabled};
        // The disabled state uses the accent color scaled by the theme's disabledAlpha.
        colors[0] = getDisabledColor(getContext(), accentColor);
        int i = 1;
        // Pressed and focused states are only added before Lollipop
        if (preLollipop) {
            states[i] = new int[]{android.R.attr.state_pressed};
            colors[i] = getPressedColor(getContext(), accentColor);
            i++;
            states[i] = new int[]{android.R.attr.state_focused};
            // The focused state reuses the pressed color.
            colors[i] = colors[i - 1];
            i++;
        }
        // Default state
        states[i] = new int[0];
        colors[i] = accentColor;

        return new ColorStateList(states, colors);
    }

    @ColorInt
    private static int getDisabledColor(Context context, @ColorInt int baseColor) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
        final int a = Color.alpha(baseColor);
        // With an accent alpha of 255 and a theme disabledAlpha of 0.5, the resulting alpha is
        // round(127.5) = 128.
        return ColorUtils.setAlphaComponent(baseColor, Math.round(a * value.getFloat()));
    }

    @ColorInt
    private static int getPressedColor(Context context, @ColorInt int accentColor) {
        // Composites the accent over itself; for an opaque accent the result is the accent
        // unchanged.
        return ColorUtils.compositeColors(accentColor, accentColor);
    }
}
