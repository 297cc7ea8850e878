/*
 * Resolves a theme attribute to the style it references and reads a chosen set of attributes from
 * that style. The constructor sorts the requested attributes, indexOf finds each attribute's
 * position in that sorted order, and recycle must be called once reading is done.
 */
package com.garlevio.android.voicestorm.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import java.util.Arrays;

/**
 * The attributes of a style that a theme attribute points to, e.g. textSize and textStyle of the
 * theme's textAppearanceMedium. typedArray is null when the theme has no such style.
 */
public class StyleRef {

    /**
     * Its indexes follow the sorted order of attrs, not the order passed to the constructor, so
     * look them up with indexOf.
     */
    public final TypedArray typedArray;
    private final int[] attrs;

    public StyleRef(Context context, int themeAttr, int... attrs) {
        // obtainStyledAttributes wants the attributes in ascending order; indexOf maps back.
        this.attrs = attrs.clone();
        Arrays.sort(this.attrs);
        TypedValue value = new TypedValue();
        // resolveAttribute follows references; a resourceId of 0 means the attribute holds a plain
        // value rather than a style, so nothing is read.
        if (context.getTheme().resolveAttribute(themeAttr, value, true) && value.resourceId != 0) {
            typedArray = context.obtainStyledAttributes(value.resourceId, this.attrs);
        } else {
            typedArray = null;
        }
    }

    public boolean hasAttributes() {
        return typedArray != null;
    }

    /**
     * The index in typedArray of the given attribute, or -1 if it was not asked for.
     */
    public int indexOf(int attr) {
        // binarySearch returns a negative insertion point for attributes that were not requested,
        // which is turned into -1.
        int index = Arrays.binarySearch(attrs, attr);
        return index >= 0 ? index : -1;
    }

    /**
     * The TypedArray must not be read after this call, and it should be called only once.
     */
    public void recycle() {
        if (typedArray != null) {
            typedArray.recycle();
        }
    }
}
