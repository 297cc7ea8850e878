/*
 * Binds a navigation menu row to a NavigationActivity.NavigationItem, showing its icon drawable,
 * an icon style from its observable iconColor and text from its observable badgeText.
 * setNavigationItem marks the item bit and requests a rebind. executeBindings re-registers
 * observers on the current item's two fields, so later changes to either field come back through
 * onFieldChange as their own dirty bits. Each view is written only when the mask for its inputs is
 * set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.activity.NavigationActivity;

/**
 * Navigation menu item. Dirty bits are 1 when the item's iconColor field changed, 2 when its
 * badgeText field changed, 4 when navigationItem is replaced and 8 for a full rebind. Mask 13 is
 * for the icon style, 12 for the item itself and 14 for the badge text.
 */
public class ItemNavMenuViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIndexes = null;
    private final FrameLayout rootLayout;
    public final TextView titleText;
    public final ImageView iconImage;
    /**
     * Current item; null clears the icon drawable and text, hides the text and gives icon style 0.
     */
    private NavigationActivity.NavigationItem navigationItem;
    /**
     * Pending-change bits guarded by synchronized(this); bits 16 and 32 are added only to the
     * local copy inside executeBindings.
     */
    private long dirtyFlags;

    public ItemNavMenuViewBinding(DataBindingComponent bindingComponent, View root) {
        // Two local-field ids are reserved: 0 watches iconColor and 1 watches badgeText, both
        // ObservableFields on the item.
        super(bindingComponent, root, 2);
        this.dirtyFlags = -1;

        // No id map is used; the three views are located through binding tags in slots 0 to 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIndexes);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.iconImage = (ImageView) bindings[1];
        this.iconImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full-rebind bit 8 falls inside masks 12, 13 and 14, so every view is written.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public void setNavigationItem(NavigationActivity.NavigationItem NavigationItem) {
        this.navigationItem = NavigationItem;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the item can only be supplied through setNavigationItem.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the iconColor field and 1 the badgeText field, as registered in
        // executeBindings.
        switch (localFieldId) {
            case 0:
                return onIconChanged((ObservableField) object, fieldId);
            case 1:
                return onTitleChanged((ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * Tracks iconColor under id 0. Only field id 0, which ObservableField sends on a new value,
     * marks bit 1; bit 1 is included only in mask 13.
     */
    private boolean onIconChanged(ObservableField<Integer> Icon, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    /**
     * Tracks the badgeText field registered under id 1; a new value marks bit 2, which only mask
     * 14 includes.
     */
    private boolean onTitleChanged(ObservableField<String> Title, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        Drawable navigationItemIconDrawable = null;
        boolean titleVisible = false;
        String navigationItemTitleGet = null;
        int androidDatabindingViewdatabindingSafeUnboxNavigationItemIconStyleGet0 = 0;
        NavigationActivity.NavigationItem NavigationItem = this.navigationItem;
        boolean titleNotNull = false;
        ObservableField navigationItemIconStyle = null;
        ObservableField navigationItemTitle = null;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                if (NavigationItem != null) {
                    navigationItemIconStyle = NavigationItem.iconColor;
                }
                // updateRegistration moves the observer to the current item's field, so an old
                // item's field no longer marks this binding; a null field just drops the observer.
                updateRegistration(0, navigationItemIconStyle);
                // A null field or a null value unboxes to 0.
                androidDatabindingViewdatabindingSafeUnboxNavigationItemIconStyleGet0 = DynamicUtil.safeUnbox(navigationItemIconStyle != null ? (Integer) navigationItemIconStyle.get() : null);
            }
            if ((dirtyFlags & 12) != 0 && NavigationItem != null) {
                navigationItemIconDrawable = NavigationItem.icon;
            }
            if ((dirtyFlags & 14) != 0) {
                if (NavigationItem != null) {
                    navigationItemTitle = NavigationItem.badgeText;
                }
                // Same observer swap for the badge field under id 1.
                updateRegistration(1, navigationItemTitle);
                if (navigationItemTitle != null) {
                    navigationItemTitleGet = (String) navigationItemTitle.get();
                }
                titleNotNull = navigationItemTitleGet != null;
                if ((dirtyFlags & 14) != 0) {
                    if (titleNotNull) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }
            }
        }
        // The title is only shown when it is neither null nor empty.
        if ((dirtyFlags & 32) != 0) {
            // Example: "3" is shown; "" reaches this line but stays hidden; null never reaches it
            // because it set bit 16.
            titleVisible = !"".equals(navigationItemTitleGet);
        }
        // Outside mask 14 the visibility is not applied, so the false in the else branch is never
        // written to the view.
        if ((dirtyFlags & 14) != 0) {
            if (!titleNotNull) {
                titleVisible = false;
            }
        } else {
            titleVisible = false;
        }
        if ((dirtyFlags & 12) != 0) {
            // Stores the item as the root view's tag so it can be read back from the view.
            this.rootLayout.setTag(NavigationItem);
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, navigationItemIconDrawable);
        }
        if ((dirtyFlags & 14) != 0) {
            TextViewBindingAdapter.setText(this.titleText, navigationItemTitleGet);
            BindingAdapters.setVisible(this.titleText, titleVisible);
        }
        if ((dirtyFlags & 13) != 0) {
            // Reapplied whenever iconColor or the item changes, even when the drawable itself is
            // unchanged.
            BindingAdapters.setImageStyle(this.iconImage, androidDatabindingViewdatabindingSafeUnboxNavigationItemIconStyleGet0);
        }
    }

    /**
     * Rejects any root whose tag is not this layout's tag string.
     */
    public static ItemNavMenuViewBinding bind(View View, DataBindingComponent bindingComponent) {
        if (!"layout/item_nav_menu_view_0".equals(View.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + View.getTag());
        }
        return new ItemNavMenuViewBinding(bindingComponent, View);
    }
}
