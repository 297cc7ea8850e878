/*
 * Binds the activity shell layout and tints its toolbar area from one color value. setColor marks
 * a dirty bit and requests a rebind. executeBindings applies the color as a background drawable to
 * the collapsing toolbar scrim, the toolbar background frame, the tabs and the toolbar. It then
 * runs the pending bindings of the profile option stub, once that stub has been inflated.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.seasons52.team.R;

public class ActivityLayoutBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 5 to 8 come from view ids; slots 0 to 4 are views found through their layout tags.
        viewIdMap.put(R.id.activity_appbar, 5);
        viewIdMap.put(R.id.activity_header_logo, 6);
        viewIdMap.put(R.id.container, 7);
        viewIdMap.put(R.id.profile_community_option_list, 8);
    }

    public final AppBarLayout appBar;
    public final MyCollapsingToolbarLayout collapsingToolbar;
    private Integer color;
    public final FrameLayout toolbarBackground;
    public final ImageView logo;
    public final TabLayout tabs;
    public final Toolbar toolbar;
    public final FrameLayout contentContainer;
    /**
     * All bits start set until the constructor's invalidateAll leaves only 0x2.
     */
    private long dirtyFlags = -1;
    public final DrawerLayout drawerLayout;
    public final ViewStubProxy profileOptionStub;

    public ActivityLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap);
        this.appBar = (AppBarLayout) bindings[5];
        this.collapsingToolbar = (MyCollapsingToolbarLayout) bindings[1];
        this.collapsingToolbar.setTag(null);
        this.toolbarBackground = (FrameLayout) bindings[2];
        this.toolbarBackground.setTag(null);
        this.logo = (ImageView) bindings[6];
        this.tabs = (TabLayout) bindings[4];
        this.tabs.setTag(null);
        this.toolbar = (Toolbar) bindings[3];
        this.toolbar.setTag(null);
        this.contentContainer = (FrameLayout) bindings[7];
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        // Wrapping the stub lets this binding reach the binding of the stub's layout once it is
        // inflated, and links that binding to this one.
        this.profileOptionStub = new ViewStubProxy((ViewStub) bindings[8]);
        this.profileOptionStub.setContainingBinding(this);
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

    public void setColor(Integer Color) {
        this.color = Color;
        synchronized (this) {
            // Bit 0x1 means the color changed; mask 0x3 in executeBindings covers this bit and a
            // full invalidation.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public Integer getColor() {
        // Returns the stored value, which may be null even though binding uses 0 in that case.
        return this.color;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A null color binds as 0, which as an ARGB int is fully transparent.
        final int color = this.color != null ? this.color : 0;
        if ((dirtyFlags & 0x3L) != 0) {
            this.collapsingToolbar.setContentScrim(Converters.convertColorToDrawable(color));
            ViewBindingAdapter.setBackground(this.toolbarBackground, Converters.convertColorToDrawable(color));
            ViewBindingAdapter.setBackground(this.tabs, Converters.convertColorToDrawable(color));
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(color));
        }
        // Until the stub is inflated there is no nested binding to run, so this step is skipped.
        if (this.profileOptionStub.getBinding() != null) {
            executeBindingsOn(this.profileOptionStub.getBinding());
        }
    }

    /**
     * A view without this layout's tag throws a RuntimeException rather than being bound.
     */
    public static ActivityLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLayoutBinding(bindingComponent, view);
    }
}
