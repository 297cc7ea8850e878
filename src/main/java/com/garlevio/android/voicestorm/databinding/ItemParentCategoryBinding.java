/*
 * Binds a parent category row: it shows the category name and chooses the check view's background
 * and text colour from three variables, category, selected and selectedColor. Each typed setter
 * stores its value, ORs in its own dirty bit (0x1, 0x2 or 0x4) and requests a rebind, while
 * invalidateAll sets 0x8 to mean everything. executeBindings reads the bits once, works out which
 * views need a new value and writes only those, so changing selected alone recolours the text
 * without re-setting the name or background. The inflate overloads and bind build instances from
 * the item_parent_category layout.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.seasons52.team.R;

public class ItemParentCategoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    public final CardView categoryCard;
    public final TextView description;
    public final CheckedTextView checkedText;
    public final LinearLayout parentCategoryLayout;
    public final TextView name;
    public final LinearLayout subCategoryLayout;
    private final LinearLayout root;
    private long dirtyFlags = -1;
    /**
     * The bound values below are read only inside executeBindings, which copies them to locals
     * after taking the flags.
     */
    private DsApiCategory category;
    private boolean selected;
    private Integer selectedColor;

    public ItemParentCategoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 slots: root, name and checkedText sit in 0 to 2 without viewIdMap entries, and the
        // four mapped ids fill 3 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIdMap);
        this.categoryCard = (CardView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.description = (TextView) bindings[5];
        this.parentCategoryLayout = (LinearLayout) bindings[4];
        this.name = (TextView) bindings[1];
        // The tags on name and checkedText are cleared after mapping; these are the two views
        // executeBindings writes to.
        this.name.setTag(null);
        this.subCategoryLayout = (LinearLayout) bindings[6];
        this.checkedText = (CheckedTextView) bindings[2];
        this.checkedText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-invalidation bit, above the three per-variable bits, so every 0xF
            // and 0x9 test in executeBindings passes on it.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void setCategory(final DsApiCategory category) {
        this.category = category;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Observers are notified first, then the rebind that applies the new value is scheduled.
        this.notifyPropertyChanged(48);
        super.requestRebind();
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
        synchronized (this) {
            this.dirtyFlags |= 0x2;
        }
        this.notifyPropertyChanged(64);
        super.requestRebind();
    }

    public void setSelectedColor(final Integer selectedColor) {
        this.selectedColor = selectedColor;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variables can only be set through the typed setters; the generic path reports every id
        // as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final DsApiCategory category = this.category;
        String name = null;
        boolean isForced = false;
        Drawable imageDrawable = null;
        // Any variable change or a full invalidation needs isForced, because the text colour
        // depends on it.
        if ((0xFL & dirtyFlags) != 0x0L) {
            // The name is re-read only when category changed or everything was invalidated (bits
            // 0x1 or 0x8).
            if ((0x9L & dirtyFlags) != 0x0L) {
                if (category != null) {
                    name = category.name;
                }
            }
            if (category != null) {
                isForced = category.isForced;
            }
            // Records in the local flags which colour branch applies: 0x20 for a forced category,
            // 0x10 otherwise. A null category leaves isForced false, so it counts as not forced.
            if ((0xFL & dirtyFlags) != 0x0L) {
                if (isForced) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((0x9L & dirtyFlags) != 0x0L) {
                if (isForced) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
            // A forced category gets ic_assigned behind the check view, any other gets
            // ic_subscription_state; this is recomputed only together with the name.
            if ((0x9L & dirtyFlags) != 0x0L) {
                if (isForced) {
                    imageDrawable = getDrawableFromResource(this.checkedText, R.drawable.ic_assigned);
                }
                else {
                    imageDrawable = getDrawableFromResource(this.checkedText, R.drawable.ic_subscription_state);
                }
            }
        }
        final boolean selected = this.selected;
        final Integer selectedColor = this.selectedColor;
        if ((0x10L & dirtyFlags) != 0x0L && (0x10L & dirtyFlags) != 0x0L) {
            if (selected) {
                dirtyFlags |= 0x200L;
            }
            else {
                dirtyFlags |= 0x100L;
            }
        }
        int textColor = 0;
        // Not forced (bit 0x10): a selected row shows selectedColor, an unselected one white.
        // selectedColor must be non-null whenever selected is true, since intValue is called on
        // it.
        if ((0x10L & dirtyFlags) != 0x0L) {
            textColor = DynamicUtil.safeUnbox(Integer.valueOf(selected ? selectedColor.intValue() : getColorFromResource(this.checkedText, R.color.white)));
        }
        // A forced category overrides the colour with darker_gray whatever selected is. Example:
        // setSelected(true) on a forced category gives flags 0x2, isForced true and bit 0x20, so
        // the selected branch is skipped and textColor ends as darker_gray.
        if ((0xFL & dirtyFlags) != 0x0L) {
            if (isForced) {
                textColor = getColorFromResource(this.checkedText, android.R.color.darker_gray);
            }
        }
        else {
            textColor = 0;
        }
        // Example: setSelectedColor alone gives flags 0x4, so this block is skipped and only the
        // text colour below is written.
        if ((0x9L & dirtyFlags) != 0x0L) {
            TextViewBindingAdapter.setText(this.name, name);
            ViewBindingAdapter.setBackground(this.checkedText, imageDrawable);
        }
        if ((0xFL & dirtyFlags) != 0x0L) {
            // Written on every pass that saw any of the four bits, using the current category,
            // selected and selectedColor together.
            this.checkedText.setTextColor(textColor);
        }
    }

    public static ItemParentCategoryBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        // Uses the default binding component set for the app.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ItemParentCategoryBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent, final DataBindingComponent dataBindingComponent) {
        // Inflates item_parent_category and returns its binding cast to this class.
        return (ItemParentCategoryBinding)DataBindingUtil.inflate(layoutInflater, R.layout.item_parent_category, viewGroup, attachToParent, dataBindingComponent);
    }

    public static ItemParentCategoryBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for item_parent_category; any other tag raises a
        // RuntimeException naming it.
        if (!"layout/item_parent_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemParentCategoryBinding(bindingComponent, view);
    }

    static {
        // No included layouts; only the card and the two layouts, which executeBindings never
        // writes, are listed by id for slots 3 to 6.
        includes = null;
        (viewIdMap = new SparseIntArray()).put(R.id.category_cardview, 3);
        ItemParentCategoryBinding.viewIdMap.put(R.id.parent_category_layout, 4);
        ItemParentCategoryBinding.viewIdMap.put(R.id.parent_category_description, 5);
        ItemParentCategoryBinding.viewIdMap.put(R.id.sub_category_layout, 6);
    }
}
