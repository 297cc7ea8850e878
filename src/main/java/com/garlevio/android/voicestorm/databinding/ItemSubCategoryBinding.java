/*
 * Binds one sub-category row. The category name goes into a text view, and a checked text view
 * gets a background and text color chosen from whether the category is forced and whether the row
 * is selected. Each setter stores its value, sets its dirty bit under the instance lock and
 * requests a rebind. executeBindings then takes and clears those bits and updates only the views
 * whose inputs changed. Bit 0x8, set by invalidateAll, is inside every mask, so it refreshes
 * everything.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.seasons52.team.R;

public class ItemSubCategoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps layout ids to binding slots 3 to 5. Slots 0 to 2 (root, name text, checked text) have
     * no entry here, and the constructor clears their tags after mapping.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.line_top, 3);
        sViewsWithIds.put(R.id.sub_category_layout, 4);
        sViewsWithIds.put(R.id.sub_category_description, 5);
    }
    // views
    public final TextView description;
    public final View lineTop;
    public final TextView nameText;
    public final CheckedTextView checkedText;
    public final LinearLayout subCategoryLayout;
    private final LinearLayout rootLayout;
    // variables
    private DsApiCategory category;
    private boolean selected;
    private Integer color;
    // runtime
    // dirty bits: 0x1 category, 0x2 selected, 0x4 color, 0x8 invalidate all
    private long dirtyFlags = -1L;

    public ItemSubCategoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.description = (TextView) bindings[5];
        this.lineTop = (View) bindings[3];
        this.nameText = (TextView) bindings[1];
        this.checkedText = (CheckedTextView) bindings[2];
        this.subCategoryLayout = (LinearLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.checkedText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the bits rather than ORing them in, because 0x8 alone is enough: every
                // mask in executeBindings includes it.
                dirtyFlags = 0x8L;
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

    /**
     * Each setter keeps the same order: store the value, set its bit under the lock, notify
     * observers, then request a rebind. The views change only when executeBindings runs.
     */
    public void setCategory(DsApiCategory Category) {
        this.category = Category;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    public DsApiCategory getCategory() {
        return this.category;
    }
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    public void setColor(Integer Color) {
        this.color = Color;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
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
            // Takes and clears the pending bits in one locked step, so a setter called during
            // binding leaves fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean categoryForceCheck = false;
        DsApiCategory category = this.category;
        boolean selected = this.selected;
        Integer color = this.color;
        int checkedTextColor = 0;
        Drawable checkedTextBackground = null;
        String categoryName;

        if ((dirtyFlags & 0xfL) != 0) {

                // A null category leaves the forced flag false, so it is treated as not forced.
                if (category != null) {
                    // read category.isForced
                    categoryForceCheck = category.isForced;
                }
            // Records the forced state as bit 0x20 (forced) or 0x10 (not forced). The
            // selected/white color choice below runs only when 0x10 is set.
            if((dirtyFlags & 0xfL) != 0) {
                if(categoryForceCheck) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(categoryForceCheck) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // The background depends only on the category, so it is rebuilt only for bit 0x1 or
            // 0x8.
            if ((dirtyFlags & 0x9L) != 0) {
                // read category.isForced ? @drawable/ic_assigned : @drawable/ic_subscription_state
                checkedTextBackground = categoryForceCheck ? getDrawableFromResource(this.checkedText, R.drawable.ic_assigned) : getDrawableFromResource(this.checkedText, R.drawable.ic_subscription_state);
            }
            if ((dirtyFlags & 0x9L) != 0 && category != null) {
                // read category.name
                categoryName = category.name;
            }
            else {
                categoryName = null;
            }
        }
        else {
            categoryName = null;
            categoryForceCheck = false;
            checkedTextBackground = null;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            if((dirtyFlags & 0x10L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // For a non-forced category, a selected row takes the bound color and an unselected row
        // takes white. Example: setSelected(true) gives flags 0x2, which adds 0x10, so the color
        // becomes the value passed to setColor.
        if ((dirtyFlags & 0x10L) != 0) {
                // read selected ? color : @color/white
                checkedTextColor = DynamicUtil.safeUnbox(selected ? color : getColorFromResource(this.checkedText, R.color.white));
        }
        // Runs after the choice above, so a forced category ends in darker gray whatever selected
        // and color hold. Example: flags 0x2 on a forced category set 0x20, skip the choice and
        // land here.
        if ((dirtyFlags & 0xfL) != 0) {
                // forced categories are always shown in gray
                if (categoryForceCheck) {
                    checkedTextColor = getColorFromResource(this.checkedText, android.R.color.darker_gray);
                }
        }
        else {
                checkedTextColor = 0;
        }
        // Only a category change (0x1) or a full refresh (0x8) touches the name and background.
        // setSelected or setColor alone leave them as they were.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, categoryName);
            ViewBindingAdapter.setBackground(this.checkedText, checkedTextBackground);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.checkedText.setTextColor(checkedTextColor);
        }
    }
    public static ItemSubCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSubCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemSubCategoryBinding>inflate(inflater, R.layout.item_sub_category, root, attachToRoot, bindingComponent);
    }
    public static ItemSubCategoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not the item_sub_category root tag, throwing a
        // RuntimeException that shows the tag found.
        if (!"layout/item_sub_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSubCategoryBinding(bindingComponent, view);
    }
}
