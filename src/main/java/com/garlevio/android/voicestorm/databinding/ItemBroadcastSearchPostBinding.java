/*
 * Binds a search-result post row that has no data variables. It maps the root and two id-tagged
 * children and exposes the image and description views as public fields for callers to fill
 * directly. Its only pending state is bit 0x1 from invalidateAll, which executeBindings clears
 * without touching any view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class ItemBroadcastSearchPostBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Child ids map to slots 1 and 2; the root is slot 0 and is located without an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.post_snippet_image, 1);
        sViewsWithIds.put(R.id.post_snippet_description, 2);
    }

    public final TextView description;
    public final ImageView image;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ItemBroadcastSearchPostBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout marker tag that bind() checked, so it does not remain as the root's
        // plain tag.
        this.mboundView0.setTag(null);
        this.description = (TextView) bindings[2];
        this.image = (ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single bit, so hasPendingBindings reports true until the next
            // executeBindings pass clears it.
            mDirtyFlags = 0x1L;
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits is all this pass does, because no view in this layout
            // depends on them.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    public static ItemBroadcastSearchPostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemBroadcastSearchPostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemBroadcastSearchPostBinding) DataBindingUtil.inflate(inflater, R.layout.item_broadcast_search_post, root, attachToRoot, bindingComponent);
    }

    public static ItemBroadcastSearchPostBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's marker tag can be bound; any other tag, null
        // included, throws.
        if (!"layout/item_broadcast_search_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBroadcastSearchPostBinding(bindingComponent, view);
    }
}
