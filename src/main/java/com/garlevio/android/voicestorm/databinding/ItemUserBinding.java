/*
 * Binds a user row made of an avatar image loaded from an image map, a name and a subtitle.
 * Setters store a value, set one dirty bit under the lock and request a rebind. executeBindings
 * takes and clears the bits and reloads the avatar, name or subtitle only when one of its inputs
 * changed. Bit 0x10 from invalidateAll is in every mask and refreshes all three.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.seasons52.team.R;

import java.util.Map;

public class ItemUserBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * There is no id map, so all four views, in slots 0 to 3, are mapped without ids and have
     * their tags cleared.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final TextView subtitleText;
    public final TextView nameText;
    private final LinearLayout root;
    private final ImageView avatar;
    // variables
    private Map<String, DsApiImageInfo> images;
    private String name;
    private String subtitle;
    private long imageVersion;
    // runtime
    // dirty bits: 0x1 images, 0x2 name, 0x4 subtitle, 0x8 imageVersion, 0x10 invalidate all
    private long dirtyFlags = -1L;

    public ItemUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, sViewsWithIds);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setImages(Map<String, DsApiImageInfo> Images) {
        this.images = Images;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setName(String Name) {
        this.name = Name;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public void setSubtitle(String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    /**
     * imageVersion is passed to the image loader, and a change to it alone (bit 0x8) reloads the
     * avatar even when the map is unchanged.
     */
    public void setImageVersion(long ImageVersion) {
        this.imageVersion = ImageVersion;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(71);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Map<String, DsApiImageInfo> images = this.images;
        String name = this.name;
        boolean nameNotNull = false;
        String subtitle = this.subtitle;
        long imageVersion = this.imageVersion;

        // Mask 0x12 is name (0x2) or a full refresh (0x10).
        if ((dirtyFlags & 0x12L) != 0) {
                // read name != null
                nameNotNull = name != null;
        }
        // Mask 0x19 covers images (0x1), imageVersion (0x8) and a full refresh. Example:
        // setImageVersion(5) gives flags 0x8, and 0x8 & 0x19 is nonzero, so the avatar reloads
        // with version 5 while the name and subtitle stay untouched.
        if ((dirtyFlags & 0x19L) != 0) {
            // Every load passes the "drawable/ic_user" name and the "circle" transformation.
            BindingAdapters.loadImageFromMap(this.avatar, images, "drawable/ic_user", (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, imageVersion, BindingAdapters.transformationFor("circle"));
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, name);
            // A null name passes false to setVisible for the name view, while an empty string
            // still counts as not null and passes true.
            BindingAdapters.setVisible(this.nameText, nameNotNull);
        }
        // The subtitle is set as given, with no visibility call, whether it is null or not.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }
    public static ItemUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemUserBinding>inflate(inflater, R.layout.item_user, root, attachToRoot, bindingComponent);
    }
    public static ItemUserBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view not tagged as the item_user root, throwing a RuntimeException that shows
        // the tag found.
        if (!"layout/item_user_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemUserBinding(bindingComponent, view);
    }
}
