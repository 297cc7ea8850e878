/*
 * Binds a layout made of a linear root, a frame and a header text view, plus a logo image found by
 * id, to two values: a nullable color and an index. executeBindings takes a snapshot of
 * dirtyFlags. It paints the frame with the color, or with the R.color.primary resource when the
 * color is null. It sets the header text from the R.array.featured_posts_headers entry at the
 * index. The constructor calls invalidateAll, so the first rebind applies both. setVariable
 * accepts no variable id.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class FeaturedPostWelcomeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots of the bindings array; the logo is the only view found by id, and it
     * goes in slot 3.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.featured_posts_logo, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final ImageView featuredPostsLogo;
    private final FrameLayout frameContainer;
    private final TextView headerText;
    // variables
    private Integer colorValue;
    private int headerIndex;

    // 0x1: colorValue, 0x4: headerIndex, 0x8: invalidate all, 0x10/0x20: colorValue non-null/null
    private long dirtyFlags = -1L;

    public FeaturedPostWelcomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 the frame, 2 the header and 3 the logo. Only the slots not
        // listed in viewIdMap have their tag cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.featuredPostsLogo = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.frameContainer = (FrameLayout) bindings[1];
        this.frameContainer.setTag(null);
        this.headerText = (TextView) bindings[2];
        this.headerText.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them. 0x8 alone matches both the 0x9 color mask
            // and the 0xc header mask, so everything is rebound.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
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
        // Takes and clears the flags under the lock, so a change made during binding sets fresh
        // bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean colorValueIsNull = false;
        Integer colorValue = this.colorValue;
        int headerIndex = this.headerIndex;
        // Example: after invalidateAll the flags are 0x8. With colorValue still null, 0x20 is
        // added, so the branch below loads the primary color instead of unboxing.
        if ((dirtyFlags & 0x9L) != 0) {
            colorValueIsNull = colorValue == null;
            if ((dirtyFlags & 0x9L) != 0) {
                if (colorValueIsNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        // Rebuilt when bit 0x4 or the full-invalidation bit 0x8 is set; with the default
        // headerIndex of 0 it reads the first entry of the array.
        String headerTextValue = (dirtyFlags & 0xcL) != 0
                ? getFromArray(headerText.getResources().getStringArray(R.array.featured_posts_headers), headerIndex)
                : null;
        // Unboxes only when 0x10 marked the color as non-null; otherwise it starts from 0 and the
        // null case is filled in below.
        int backgroundColor = (dirtyFlags & 0x10L) != 0 ? DynamicUtil.safeUnbox(colorValue) : 0;
        if ((dirtyFlags & 0x9L) != 0) {
            // fall back to the primary color when no color is set
            if (colorValueIsNull) {
                backgroundColor = getColorFromResource(frameContainer, R.color.primary);
            }
        } else {
            backgroundColor = 0;
        }
        // The background is applied only under the same 0x9 mask that computed it, so the reset to
        // 0 in the else branch never reaches the view.
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setBackground(this.frameContainer, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.headerText, headerTextValue);
        }
    }

    public static FeaturedPostWelcomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker string, so no binding is built over
        // another layout.
        if (!"layout/featured_post_welcome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FeaturedPostWelcomeBinding(bindingComponent, view);
    }
}
