/*
 * Binds the about layout's views and paints the content frame's background from a nullable Integer
 * set through setCommunityId. Setting the value marks a dirty bit and requests a rebind.
 * executeBindings later takes and clears the dirty bits under the lock. When the value or a full
 * invalidation is pending, it applies the value as a color, or the primary color resource when the
 * value is null.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class AboutBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Maps view ids to slots in the array that mapBindings returns; slots 0 and 1, the root
        // layout and the content frame, are found through their layout tags.
        viewIdMap.put(R.id.about_community_logo, 2);
        viewIdMap.put(R.id.about_community_name, 3);
        viewIdMap.put(R.id.about_page, 4);
        viewIdMap.put(R.id.about_app, 5);
    }

    public final TextView appText;
    public final ImageView communityLogo;
    public final TextView communityName;
    private Integer communityId;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with the
     * full-invalidation bit 0x2.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;
    private final FrameLayout contentFrame;
    public final TextView pageText;

    public AboutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.appText = (TextView) bindings[5];
        this.communityLogo = (ImageView) bindings[2];
        this.communityName = (TextView) bindings[3];
        this.pageText = (TextView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setCommunityId(Integer CommunityId) {
        this.communityId = CommunityId;
        synchronized (this) {
            // Bit 0x1 marks the value as changed. It is OR'ed in, so a pending full invalidation
            // is kept, and mask 0x3 later matches either bit.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted by id, so the value can only be set through setCommunityId.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a set that arrives during binding
            // marks the flags again and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final Integer communityId = this.communityId;
        int communityIdColor = 0;

        boolean communityIdNull = false;
        int contentFrameBackgroundColor = 0;
        // Bits 0x4 and 0x8 record which branch applies: 0x4 for a non-null value, 0x8 for null.
        if ((dirtyFlags & 0x3L) != 0) {
            communityIdNull = (communityId) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (communityIdNull) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // Unboxing only under 0x4 keeps a null value from being unboxed.
            communityIdColor = DynamicUtil.safeUnbox(communityId);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Falls back to the primary color when no value is set.
            contentFrameBackgroundColor = communityIdNull ? getColorFromResource(this.contentFrame, R.color.primary) : communityIdColor;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.contentFrame, Converters.convertColorToDrawable(contentFrameBackgroundColor));
        }
    }

    public static AboutBinding bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    public static AboutBinding bindWithComponent(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag written for this layout; any other view throws instead of
        // being bound.
        if (!"layout/about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AboutBinding(bindingComponent, view);
    }
}
