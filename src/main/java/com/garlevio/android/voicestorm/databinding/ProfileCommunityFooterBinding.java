/*
 * Binds a footer layout that has an image and a text view but no variables. The views are located
 * by id and exposed as public fields for callers to fill in directly. Bindings never change their
 * content.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class ProfileCommunityFooterBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The image and text are found by id rather than by binding tags, which is why only the
        // root's tag is cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_community_footer_image, 1);
        sViewsWithIds.put(R.id.profile_community_footer_text, 2);
    }
    // views
    public final ImageView footerImage;
    public final TextView footerText;
    private final LinearLayout root;
    /**
     * Only bit 0x1 is used. It is set by invalidateAll, and each binding pass clears it.
     */
    private long mDirtyFlags = -1L;

    public ProfileCommunityFooterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.footerImage = (ImageView) bindings[1];
        this.footerText = (TextView) bindings[2];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // With no variables, this call just marks the single bit so that hasPendingBindings stays
        // accurate until the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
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
            // Clearing the flags is all this pass does. It leaves no pending work and writes to no
            // view.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ProfileCommunityFooterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Fails fast unless the root carries this layout's tag.
        if (!"layout/profile_community_footer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileCommunityFooterBinding(bindingComponent, view);
    }
}
