/*
 * Gives typed references to a header item's views: a subscription selector row, its text and a
 * drop-down image, all found by id under a FrameLayout root. No data is bound, so each binding
 * pass only clears the dirty bits.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemHeroBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Ids map to binding indices 1-3 after the root at 0, matching the count of 4 given to
    // mapBindings.
    sViewsWithIds.put(com.seasons52.team.R.id.subscriptions_selector, 1);
    sViewsWithIds.put(com.seasons52.team.R.id.subscription_text, 2);
    sViewsWithIds.put(com.seasons52.team.R.id.drop_down_image, 3);
  }
  private long mDirtyFlags = -1L;
  // views
  public final android.widget.ImageView dropDownImage;
  private final android.widget.FrameLayout mboundView0;
  public final android.widget.TextView subscriptionText;
  public final android.widget.LinearLayout subscriptionsSelector;

  public ItemHeroBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.dropDownImage = (android.widget.ImageView) bindings[3];
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Only the root's marker tag is cleared; the views found by id keep theirs.
    this.mboundView0.setTag(null);
    this.subscriptionText = (android.widget.TextView) bindings[2];
    this.subscriptionsSelector = (android.widget.LinearLayout) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit standing for all views dirty.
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
    // No variables exist, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default: 
      return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Clearing the bits is the whole pass.
        mDirtyFlags = 0;
    }
  }
  public static ItemHeroBinding bind(View view, DataBindingComponent bindingComponent) {
    // The tag check makes bind fail with a RuntimeException on any view that was not inflated from
    // this layout.
    if ("layout/item_hero_0".equals(view.getTag())) {
      return new ItemHeroBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
}
