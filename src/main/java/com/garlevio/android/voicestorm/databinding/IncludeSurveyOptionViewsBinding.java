/*
 * Binds a survey option's image and text onto two sibling views from a layout with several roots.
 * The constructor maps the views across all roots, registers the binding on each root and requests
 * a pass. executeBindings reads option's text and images map, then marks the image visible only
 * when the map is non-null and loads it through loadImageFromMap. It also passes the text to the
 * TextView and to setVisibleIfTextNotEmpty.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.squareup.picasso.Transformation;

public class IncludeSurveyOptionViewsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.ImageView imageView;
    private final android.widget.TextView textView;
    // variables
    private com.garlevio.dsapi.v1.type.DsApiOption option;

    /**
     * The first root becomes the base class's root, while mapBindings searches all of them. Slot 0
     * is the ImageView and slot 1 the TextView.
     */
    public IncludeSurveyOptionViewsBinding(android.databinding.DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds);
        this.imageView = (android.widget.ImageView) bindings[0];
        this.imageView.setTag(null);
        this.textView = (android.widget.TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit; together with the option bit 0x1 it forms the 0x3 mask
            // tested below.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean optionImagesNotNull = false;
        com.garlevio.dsapi.v1.type.DsApiOption option = this.option;
        java.lang.String optionText = null;
        java.util.HashMap<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo> optionImages = null;

        if((dirtyFlags & 0x3L) != 0) {
            // A null option leaves both text and images null. The image is then marked not
            // visible, and the text view receives null.
            if (option != null) {
                // read option.text
                optionText = option.text;
                // read option.images
                optionImages = option.images;
            }
            optionImagesNotNull = (optionImages) != (null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.imageView, optionImagesNotNull);
            // Only the image map varies; every other argument is null or 0L.
            BindingAdapters.loadImageFromMap(this.imageView, optionImages, (String) null, (Drawable) null,
                    (BindingAdapters.OnImageLoadedListener) null, 0L, (Transformation) null);
            TextViewBindingAdapter.setText(this.textView, optionText);
            BindingAdapters.setVisibleIfTextNotEmpty(this.textView, (CharSequence) optionText);
        }
    }
}
