/*
 * Binds a login title row: a LinearLayout root coloured from tint, an ImageView showing image, and
 * a TextView with text and a tint-based colour, plus the root's visibility. A null tint gives the
 * primary colour with white text, -1 gives black text, and any other value gives white text on
 * that colour. The root is visible only when text or image is non-null and visible is null or
 * TRUE. setTint and setText mark their bits and request a rebind. executeBindings reads the fields
 * into locals, derives extra bits in a fixed order, then applies only the view groups whose masks
 * are dirty.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.view.View;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.seasons52.team.R;

public class IncludeLoginTitleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ImageView imageView;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView textView;
    // variables
    private Integer tint;
    private android.graphics.drawable.Drawable image;
    private Boolean visible;
    private String text;

    public IncludeLoginTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots located by binding tag: 0 is the root LinearLayout, 1 the ImageView and 2 the
        // TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // dirty flag bits: 0x1 tint, 0x2 text, 0x4 visible, 0x8 image, 0x10 full rebind
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 falls inside every mask tested later (0x11, 0x1e, 0x18, 0x12), so a full rebind
            // updates every view.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setTint(java.lang.Integer tint) {
        this.tint = tint;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setText(java.lang.String text) {
        this.text = text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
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
        // Values are copied into locals once, so all derived flags below agree with each other.
        java.lang.Integer tint = this.tint;
        java.lang.String text = this.text;
        android.graphics.drawable.Drawable image = this.image;
        boolean imageNotNull = false;
        int textViewTextColor = 0;
        boolean textEquals0orNOTEquals1 = false;

        int rootLayoutBackgroundColor = 0;
        boolean tintEquals1 = false;
        boolean rootLayoutVISIBLEBOOLEAN_FALSE = false;
        int tintInt = 0;
        boolean visibleBOOLIsNull = false;
        boolean textEquals0orNOTEquals1_imageEquals0orNOTEquals1 = false;
        boolean tintEquals0orNOTEquals1 = false;
        boolean tintEquals0 = false;
        java.lang.Boolean VISIBLE_BOOLEAN = this.visible;

        // Derived tint bits: 0x1000 for null and 0x800 for non-null, used for the background. Also
        // 0x100 for non-null and 0x80 for null, used for the -1 test.
        if ((dirtyFlags & 0x11L) != 0) {
            // is tint == null
            tintEquals0 = (tint) == (null);
            // is tint != null
            tintEquals0orNOTEquals1 = (tint) != (null);
            if ((dirtyFlags & 0x11L) != 0) {
                if (tintEquals0) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (tintEquals0orNOTEquals1) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Mask 0x1e reacts to text, visible, image or a full rebind, because all four feed the
        // root's visibility. 0x10000 records that text is present and 0x8000 that it is absent.
        if ((dirtyFlags & 0x1eL) != 0) {
            // is text != null
            textEquals0orNOTEquals1 = (text) != (null);
            if ((dirtyFlags & 0x1eL) != 0) {
                if (textEquals0orNOTEquals1) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            imageNotNull = (image) != (null);
        }
        // When text is null, visibility depends on image, so imageNotNull is evaluated here even
        // if only text or visible changed.
        if ((dirtyFlags & 0x8000L) != 0) {
            imageNotNull = (image) != (null);
        }
        // 0x800 and 0x100 both mean tint is non-null, so unboxing never sees null.
        if ((dirtyFlags & 0x900L) != 0) {
            tintInt = DynamicUtil.safeUnbox(tint);
            if ((dirtyFlags & 0x100L) != 0) {
                // read tint == -1
                tintEquals1 = (tintInt) == (-1);
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // read tint != null ? tintEquals1 : false
            if (!tintEquals0orNOTEquals1) {
                tintEquals1 = false;
            }
            // read tint == null ? @color/primary : tintInt
            rootLayoutBackgroundColor = ((tintEquals0) ? (getColorFromResource(rootLayout, R.color.primary)) : (tintInt));
            if ((dirtyFlags & 0x11L) != 0) {
                if (tintEquals1) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            // read tintEquals1 ? @android:color/black : @android:color/white
            textViewTextColor = ((tintEquals1) ? (getColorFromResource(textView, android.R.color.black)) : (getColorFromResource(textView, android.R.color.white)));
        }
        // Example: text "Hi" gives true without looking at image, and a null text with a non-null
        // image also gives true. When both are null the result is false and 0x2000 is set.
        if ((dirtyFlags & 0x1eL) != 0) {
            // read text != null ? true : image != null
            textEquals0orNOTEquals1_imageEquals0orNOTEquals1 = (textEquals0orNOTEquals1) ? (true) : (imageNotNull);
            if ((dirtyFlags & 0x1eL) != 0) {
                if (textEquals0orNOTEquals1_imageEquals0orNOTEquals1) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        // visible is consulted only once text or image is present. 0x400 marks visible as null and
        // 0x200 as non-null.
        if ((dirtyFlags & 0x4000L) != 0) {
            // is VISIBLE_BOOLEAN == null
            visibleBOOLIsNull = (VISIBLE_BOOLEAN) == (null);
            if ((dirtyFlags & 0x4000L) != 0) {
                if (visibleBOOLIsNull) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
        }
        // the root is shown when text or image is present and VISIBLE_BOOLEAN is null or true
        if ((dirtyFlags & 0x200L) != 0) {
            // Visible TRUE gives true and FALSE gives false. This runs only when visible
            // is non-null and text or image is present.
            rootLayoutVISIBLEBOOLEAN_FALSE = DynamicUtil.safeUnbox(VISIBLE_BOOLEAN);
        }
        // A null visible counts as shown. When 0x4000 is clear, nothing qualifies the root to be
        // shown, so it is forced hidden.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (visibleBOOLIsNull) {
                rootLayoutVISIBLEBOOLEAN_FALSE = true;
            }
        }
        else {
            rootLayoutVISIBLEBOOLEAN_FALSE = false;
        }
        // Last guard: with neither text nor image the root is hidden regardless of visible. For
        // example, text null, image null and visible TRUE still gives false.
        if ((dirtyFlags & 0x1eL) != 0) {
            if (!textEquals0orNOTEquals1_imageEquals0orNOTEquals1) {
                rootLayoutVISIBLEBOOLEAN_FALSE = false;
            }
        }
        else {
            rootLayoutVISIBLEBOOLEAN_FALSE = false;
        }
        // The image view receives the drawable and is marked visible only when that drawable is
        // non-null.
        if ((dirtyFlags & 0x18L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, image);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.imageView, imageNotNull);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(rootLayoutBackgroundColor));
            this.textView.setTextColor(textViewTextColor);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            BindingAdapters.setVisible(this.rootLayout, rootLayoutVISIBLEBOOLEAN_FALSE);
        }
        // 0x12 matches a setText call or a full rebind.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }

    public static IncludeLoginTitleBinding bind(final View view, final android.databinding.DataBindingComponent bindingComponent) {
        IncludeLoginTitleBinding result;
        // A root tagged for any other layout is refused with RuntimeException.
        if(!"layout/include_login_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        result = new IncludeLoginTitleBinding(bindingComponent, view);
        return result;
    }

}
