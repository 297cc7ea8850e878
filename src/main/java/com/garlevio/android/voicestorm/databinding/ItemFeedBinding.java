/*
 * Holds the views of one feed item and embeds the share-lock layout as a nested binding inside the
 * LinearLayout at index 4. Its own binding pass applies one fixed setting, a widened touch area on
 * the more button, on full invalidation. It then always lets the nested binding run its pending
 * work. Invalidation and the pending-work check are passed down to the nested binding, and a
 * change reported by that binding marks this one dirty through onFieldChange.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemFeedBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Eleven binding slots in all: indices 0-4 are tagged views, 5 is the included layout's
    // binding, and 6-10 are views found by id.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    // The include sits inside the view at index 4, and its binding is stored at index 5.
    sIncludes.setIncludes(4, new String[] {"view_now_share_lock_view"},
        new int[] {5},
        new int[] {com.seasons52.team.R.layout.view_now_share_lock_view});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.seasons52.team.R.id.post_creator_date_container, 6);
    sViewsWithIds.put(com.seasons52.team.R.id.post_creator_view, 7);
    sViewsWithIds.put(com.seasons52.team.R.id.post_pinned, 8);
    sViewsWithIds.put(com.seasons52.team.R.id.post_notes_container, 9);
    sViewsWithIds.put(com.seasons52.team.R.id.documents_view, 10);
  }
  private long mDirtyFlags = -1L;
  // views
  public final com.garlevio.android.voicestorm.customviews.DocumentsView documentsView;
  public final android.widget.FrameLayout dateContainer;
  private final android.widget.LinearLayout mboundView3;
  private final android.widget.LinearLayout mboundView4;
  public final android.widget.ImageButton moreButton;
  public final android.widget.LinearLayout creatorDateContainer;
  public final com.garlevio.android.voicestorm.customviews.CreatorView creatorView;
  public final android.widget.FrameLayout notesContainer;
  public final android.widget.ImageView pinnedIcon;
  public final com.garlevio.android.voicestorm.customviews.PostView postView;
  public final com.garlevio.android.voicestorm.databinding.ViewNowShareLockViewBinding mboundView5;

  public ItemFeedBinding(DataBindingComponent bindingComponent, View root) {
    // The final argument reserves one observed slot, local field 0, which onFieldChange maps to
    // the nested share-lock binding.
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
    this.documentsView = (com.garlevio.android.voicestorm.customviews.DocumentsView) bindings[10];
    this.dateContainer = (android.widget.FrameLayout) bindings[0];
    this.dateContainer.setTag(null);
    this.mboundView3 = (android.widget.LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.LinearLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.moreButton = (android.widget.ImageButton) bindings[2];
    this.moreButton.setTag(null);
    this.creatorDateContainer = (android.widget.LinearLayout) bindings[6];
    this.creatorView = (com.garlevio.android.voicestorm.customviews.CreatorView) bindings[7];
    this.notesContainer = (android.widget.FrameLayout) bindings[9];
    this.pinnedIcon = (android.widget.ImageView) bindings[8];
    this.postView = (com.garlevio.android.voicestorm.customviews.PostView) bindings[1];
    this.postView.setTag(null);
    this.mboundView5 = (com.garlevio.android.voicestorm.databinding.ViewNowShareLockViewBinding) bindings[5];
    // Makes this binding the container of the nested one.
    setContainedBinding(this.mboundView5);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-invalidate bit; 0x1 is set only by changes reported from the nested
        // binding.
        mDirtyFlags = 0x2L;
    }
    // Invalidates the nested binding too, so a full refresh reaches its views.
    mboundView5.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Also reports pending work when only the nested binding has some.
    if (mboundView5.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the nested share-lock binding, and no other local field exists.
        return setShareLockState((com.garlevio.android.voicestorm.databinding.ViewNowShareLockViewBinding) object, fieldId);
    }
    return false;
  }
  private boolean setShareLockState(com.garlevio.android.voicestorm.databinding.ViewNowShareLockViewBinding ShareLockState, int fieldId) {
      // Only a change report with field id 0 marks bit 0x1 and returns true; any other field id is
      // ignored.
      if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
          return true;
        }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Only full invalidation applies the touch expansion, so it runs on the first pass and again
    // only after invalidateAll.
    if ((dirtyFlags & 0x2L) != 0) {

        // The app's expandTouchArea adapter receives the more button and 16.0f.
        com.garlevio.android.voicestorm.BindingAdapters.expandTouchArea(this.moreButton, 16.0f);
    }
    // Runs on every pass, whatever bits were set, so the nested binding's own pending changes are
    // applied here.
    executeBindingsOn(mboundView5);
  }
  public static ItemFeedBinding bind(View view, DataBindingComponent bindingComponent) {
    // Rejects views without this layout's tag with a RuntimeException.
    if ("layout/item_feed_0".equals(view.getTag())) {
      return new ItemFeedBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
}
