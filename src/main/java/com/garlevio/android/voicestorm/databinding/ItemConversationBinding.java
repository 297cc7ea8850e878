/*
 * Holds direct references to the four views of one conversation item and binds no data to them.
 * The root container and the views with ids user_image, user_name and message are found once by
 * mapBindings. No setter exists, so executeBindings only clears the dirty bits. Instances are
 * created only through bind on a view carrying this layout's tag.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemConversationBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to the binding index at which mapBindings returns that view; index 0 is
    // the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.seasons52.team.R.id.user_image, 1);
    sViewsWithIds.put(com.seasons52.team.R.id.user_name, 2);
    sViewsWithIds.put(com.seasons52.team.R.id.message, 3);
  }
  private long mDirtyFlags = -1L;
  // views
  public final android.widget.LinearLayout conversationContainer;
  public final android.widget.TextView messageText;
  public final android.widget.ImageView userImage;
  public final android.widget.TextView userName;

  public ItemConversationBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.conversationContainer = (android.widget.LinearLayout) bindings[0];
    // Only the root had a binding marker tag to clear; the views found by id keep their own tags.
    this.conversationContainer.setTag(null);
    this.messageText = (android.widget.TextView) bindings[3];
    this.userImage = (android.widget.ImageView) bindings[1];
    this.userName = (android.widget.TextView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit meaning all views are dirty; there is nothing else to track.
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
    // No variables are declared, so every id is refused.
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
        // Clearing the bits is the whole pass, since no view here has a bound expression.
        mDirtyFlags = 0;
    }
  }
  public static ItemConversationBinding bind(View view, DataBindingComponent bindingComponent) {
    // Rejects any view not tagged with this layout's binding tag by throwing a RuntimeException.
    if ("layout/item_conversation_0".equals(view.getTag())) {
      return new ItemConversationBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
}
