/*
 * Gives typed access to a message row with a MessageView root and with message text and date views
 * found by id, but no sender image. No variables are bound, so each binding pass only clears the
 * dirty bits.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemConversationMessageUserBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Indices 1 and 2 follow the root at 0, matching the count of 3 passed to mapBindings.
    sViewsWithIds.put(com.seasons52.team.R.id.message_view_message, 1);
    sViewsWithIds.put(com.seasons52.team.R.id.message_view_date, 2);
  }
  private long mDirtyFlags = -1L;
  // views
  private final com.garlevio.android.voicestorm.customviews.MessageView mboundView0;
  public final android.widget.TextView messageViewDate;
  public final android.widget.TextView messageViewMessage;

  public ItemConversationMessageUserBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Three entries: the root plus the two views mapped by id.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.mboundView0 = (com.garlevio.android.voicestorm.customviews.MessageView) bindings[0];
    this.mboundView0.setTag(null);
    // Date and message are read from the indices given in sViewsWithIds, not in declaration order.
    this.messageViewDate = (android.widget.TextView) bindings[2];
    this.messageViewMessage = (android.widget.TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The only bit this binding uses.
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
  public static ItemConversationMessageUserBinding bind(View view, DataBindingComponent bindingComponent) {
    // The tag test keeps this binding off the default message layout and any other view; a
    // mismatch throws.
    if ("layout/item_conversation_message_user_0".equals(view.getTag())) {
      return new ItemConversationMessageUserBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
}
