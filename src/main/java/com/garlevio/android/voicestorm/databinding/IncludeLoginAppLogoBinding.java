/*
 * Binds a FrameLayout logo frame and paints its background from an optional tint colour. When tint
 * is null, the background falls back to the primary colour resource. The constructor maps the one
 * tagged view, clears its tag, registers the binding on the root and marks everything dirty.
 * executeBindings later reads the dirty bits under the lock and applies the background in one
 * step.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.view.View;

import com.seasons52.team.R;

public class IncludeLoginAppLogoBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout logoFrame;
    // variables
    private Integer tint;

    public IncludeLoginAppLogoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.logoFrame = (android.widget.FrameLayout) bindings[0];
        this.logoFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bit 0x2 marks a full rebind and bit 0x1 belongs to tint. executeBindings adds 0x4 (tint
     * non-null) or 0x8 (tint null) only to its local copy. The -1 start value is overwritten by
     * the invalidateAll call in the constructor.
     */
    private long mDirtyFlags = -1;
    /**
     * Assigns exactly 0x2 rather than OR-ing, which drops any pending per-variable bits because a
     * full rebind recomputes everything anyway. requestRebind then schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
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

    /**
     * No variable id is recognised here, so every call reports false to the caller.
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
        // Snapshot and clear the flags under the lock, so a flag that another thread sets during
        // binding survives for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer tint = this.tint;

        int logoFrameBackgroundColor = 0;
        boolean tintEquals0 = false;

        // Example: the first pass has dirtyFlags 0x2 and tint null. That adds 0x8, skips the 0x4
        // unboxing and takes the background from R.color.primary.
        if ((dirtyFlags & 0x3L) != 0) {
            // is tint == null
            tintEquals0 = (tint) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (tintEquals0) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
        }
        // Only reached for a non-null tint, so safeUnbox never receives null here.
        if ((dirtyFlags & 0x4L) != 0) {
            logoFrameBackgroundColor = DynamicUtil.safeUnbox(tint);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read tint == null ? @color/primary : tint
            if (tintEquals0) {
                logoFrameBackgroundColor = getColorFromResource(logoFrame, R.color.primary);
            }
        }
        else {
            logoFrameBackgroundColor = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.logoFrame, Converters.convertColorToDrawable(logoFrameBackgroundColor));
        }
    }

    public static IncludeLoginAppLogoBinding bind(final View view, final android.databinding.DataBindingComponent bindingComponent) {
        IncludeLoginAppLogoBinding result;
        // The root must carry the tag this layout's binding expects. Any other tag, including
        // null, raises RuntimeException before a binding is built.
        if(!"layout/include_login_app_logo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        result = new IncludeLoginAppLogoBinding(bindingComponent, view);
        return result;
    }

}
