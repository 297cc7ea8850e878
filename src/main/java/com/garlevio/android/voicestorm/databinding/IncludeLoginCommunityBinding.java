/*
 * Binds a login header row: a LinearLayout whose background follows tint, a TextView whose colour
 * and text follow tint and text, and an ImageView showing the community's mobile logo. Each setter
 * stores its value, sets its own dirty bit under the lock, notifies the property id and requests a
 * rebind. executeBindings then recomputes only the groups whose bits are set. A null tint gives
 * the primary colour background with white text. A tint of -1 gives black text, and any other tint
 * gives that colour with white text. The logo width is tied to 0.9 of the parent only on a full
 * rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.seasons52.team.R;
import com.squareup.picasso.Transformation;

public class IncludeLoginCommunityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.ImageView logoImage;
    public final android.widget.TextView textView;
    // variables
    private Integer tint;
    private com.garlevio.dsapi.v1.type.DsApiCommunityInfo community;
    private String text;

    public IncludeLoginCommunityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots are located by binding tag: 0 is the root LinearLayout, 1 the TextView and 2
        // the ImageView. Each tag is reset to null once its view is found.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (android.widget.ImageView) bindings[2];
        this.logoImage.setTag(null);
        this.textView = (android.widget.TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // dirty flag bits: 0x1 tint, 0x2 text, 0x4 community, 0x8 bindings without variables
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x8 rather than OR-ing. Every mask tested in executeBindings (0x9, 0xc, 0xa,
            // 0x8) includes 0x8, so nothing is missed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Each setter marks only its own bit. For example, setTint later rebinds the background and
     * text colour (mask 0x9) but leaves the logo and the label text untouched.
     */
    public void setTint(java.lang.Integer tint) {
        this.tint = tint;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setCommunity(com.garlevio.dsapi.v1.type.DsApiCommunityInfo community) {
        this.community = community;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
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

    /**
     * Always false, because values arrive only through the typed setters, not by id.
     */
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
        // Fields are read once into locals, so the whole pass works from one consistent set of
        // values.
        java.lang.Integer tint = this.tint;
        java.lang.String communityCommunityName = null;
        java.lang.String text = this.text;
        java.util.HashMap<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo> communityMobileStyledLogoImage = null;
        com.garlevio.dsapi.v1.type.DsApiCommunityInfo community = this.community;
        boolean communityMobileStyledLogoImageNotNull = false;

        int rootLayoutBackgroundColor = 0;
        boolean tintEquals1 = false;
        int tintInt = 0;
        int textViewTextColor = 0;
        boolean tintEquals0orNOTEquals1 = false;
        boolean tintEquals0 = false;

        // Derived local bits: 0x200 means tint is null and 0x100 means non-null. 0x80 means
        // non-null, so unbox and compare with -1, and 0x40 means null. Later, 0x20 or 0x10 records
        // black or white text.
        if ((dirtyFlags & 0x9L) != 0) {
            // is tint == null
            tintEquals0 = (tint) == (null);
            // is tint != null
            tintEquals0orNOTEquals1 = (tint) != (null);
            if ((dirtyFlags & 0x9L) != 0) {
                if (tintEquals0) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (tintEquals0orNOTEquals1) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        // A null community leaves both the name and the image map null, so the logo is marked not
        // visible and its content description becomes null.
        if ((dirtyFlags & 0xcL) != 0) {
            if (community != null) {
                communityCommunityName = community.communityName;
                communityMobileStyledLogoImage = community.mobileStyledLogoImage;
            }
            communityMobileStyledLogoImageNotNull = (communityMobileStyledLogoImage) != (null);
        }
        // 0x100 and 0x80 are both set only for a non-null tint, so safeUnbox works on a real
        // value. For example, tint 0xFF336699 gives tintInt 0xFF336699 and tintEquals1 false.
        if ((dirtyFlags & 0x180L) != 0) {
            tintInt = DynamicUtil.safeUnbox(tint);
            if ((dirtyFlags & 0x80L) != 0) {
                // read tint == -1
                tintEquals1 = (tintInt) == (-1);
            }
        }
        // Example: a null tint gives the primary background with white text. A tint of -1 (all
        // ARGB bits set) gives a -1 background with black text.
        if ((dirtyFlags & 0x9L) != 0) {
            // read tint != null ? tintEquals1 : false
            if (!tintEquals0orNOTEquals1) {
                tintEquals1 = false;
            }
            // read tint == null ? @color/primary : tintInt
            rootLayoutBackgroundColor = ((tintEquals0) ? (getColorFromResource(rootLayout, R.color.primary)) : (tintInt));
            if ((dirtyFlags & 0x9L) != 0) {
                if (tintEquals1) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read tintEquals1 ? @android:color/black : @android:color/white
            textViewTextColor = ((tintEquals1) ? (getColorFromResource(textView, android.R.color.black)) : (getColorFromResource(textView, android.R.color.white)));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(rootLayoutBackgroundColor));
            this.textView.setTextColor(textViewTextColor);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // setContentDescription is guarded by SDK level 4.
            if (getBuildSdkInt() >= 4) {
                this.logoImage.setContentDescription(communityCommunityName);
            }
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.logoImage, communityMobileStyledLogoImageNotNull);
            BindingAdapters.loadImageFromMap(this.logoImage, communityMobileStyledLogoImage, (String) null, (Drawable) null,
                    (BindingAdapters.OnImageLoadedListener) null, 0L, (Transformation) null);
        }
        // Runs only on a full rebind, since no setter sets 0x8.
        if ((dirtyFlags & 0x8L) != 0) {
            com.garlevio.android.voicestorm.BindingAdapters.bindWidthToParentFraction(this.logoImage, 0.9f, true);
        }
        // 0xa matches a setText call (0x2) or a full rebind (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }

    public static IncludeLoginCommunityBinding bind(final View view, final android.databinding.DataBindingComponent bindingComponent) {
        IncludeLoginCommunityBinding result;
        // Rejects any root whose tag differs from this layout's binding tag by throwing
        // RuntimeException.
        if(!"layout/include_login_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        result = new IncludeLoginCommunityBinding(bindingComponent, view);
        return result;
    }

}
