/*
 * Binds one selectable division row: the row carries the division as its tag and a text view shows
 * its name. The checked, enabled and invisible states of a checkbox are derived from three
 * nullable Boolean inputs. Each setter sets one dirty bit, and executeBindings combines those bits
 * with masks, so each view is refreshed only when one of its inputs changed. Bit 0x10 covers all
 * of them. Every Boolean is unboxed with safeUnbox before use.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemDivisionBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // No views are located by id; all three are reached by binding index.
    sViewsWithIds = null;
  }
  // views
  private final android.widget.LinearLayout mboundView0;
  private final android.widget.TextView mboundView1;
  private final android.widget.CheckBox mboundView2;
  // variables
  private com.garlevio.dsapi.v1.type.DsApiDivision mDivision;
  private java.lang.Boolean mEnabledFlag;
  private java.lang.Boolean mSelected;
  private java.lang.Boolean mVisibleFlag;
  /**
   * The constructor's invalidateAll replaces this with 0x10 before the first pass.
   */
  private long mDirtyFlags = -1L;

  public ItemDivisionBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.CheckBox) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is part of every mask below (0x12, 0x14, 0x15, 0x19), so it refreshes every view.
        mDirtyFlags = 0x10L;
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

  /**
   * Boolean inputs may be null. safeUnbox turns null into false everywhere.
   */
  public void setSelected(java.lang.Boolean Selected) {
    this.mSelected = Selected;
    synchronized(this) {
        // selected feeds both the enabled state and the invisible state of the checkbox.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(36);
    super.requestRebind();
  }
  public void setDivision(com.garlevio.dsapi.v1.type.DsApiDivision Division) {
    this.mDivision = Division;
    synchronized(this) {
        // division feeds only the row tag and the name text.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  public com.garlevio.dsapi.v1.type.DsApiDivision getDivision() {
    return mDivision;
  }
  public void setEnabledFlag(java.lang.Boolean EnabledFlag) {
    this.mEnabledFlag = EnabledFlag;
    synchronized(this) {
        // enabledFlag feeds the checked state and the invisible state.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(59);
    super.requestRebind();
  }
  public void setVisibleFlag(java.lang.Boolean VisibleFlag) {
    this.mVisibleFlag = VisibleFlag;
    synchronized(this) {
        // visibleFlag feeds only the enabled state.
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id; inputs are set only through the typed setters.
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
        // Snapshot and clear under the lock, so setter calls made during the pass are kept for the
        // next one.
        mDirtyFlags = 0;
    }
    boolean checkboxEnabled = false;
    boolean notSelected = false;
    java.lang.Boolean selected = mSelected;
    com.garlevio.dsapi.v1.type.DsApiDivision division = mDivision;
    java.lang.Boolean enabledFlag = mEnabledFlag;
    java.lang.Boolean visibleFlag = mVisibleFlag;
    // read division.name
    java.lang.String divisionName = (dirtyFlags & 0x12L) != 0 && division != null ? division.name : null;
    boolean notEnabledFlag;
    boolean enabledFlagValue;

    // 0x15 is selected, enabledFlag or everything; it also covers a change to selected alone,
    // because the invisible state needs both values.
    if ((dirtyFlags & 0x15L) != 0) {
        // read safeUnbox(enabledFlag)
        enabledFlagValue = android.databinding.DynamicUtil.safeUnbox(enabledFlag);
        notEnabledFlag = !enabledFlagValue;
        if ((dirtyFlags & 0x15L) != 0) {
            if (notEnabledFlag) {
                    // Bit 0x100 marks the case where enabledFlag unboxes to false, the only case
                    // in which selected must be read for the invisible state.
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
    }
    else {
        // These defaults apply only when no view that reads them is refreshed in this pass.
        notEnabledFlag = false;
        enabledFlagValue = false;
    }
    boolean visibleFlagValue;
    // 0x19 is selected, visibleFlag or everything.
    if ((dirtyFlags & 0x19L) != 0) {
        // read safeUnbox(visibleFlag)
        visibleFlagValue = android.databinding.DynamicUtil.safeUnbox(visibleFlag);
        if ((dirtyFlags & 0x19L) != 0) {
            if (visibleFlagValue) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
    }
    else {
        visibleFlagValue = false;
    }
    // This effectively requires bit 0x100, so selected is unboxed for the invisible state only
    // when enabledFlag is false.
    if ((dirtyFlags & 0x140L) != 0 && (dirtyFlags & 0x100L) != 0) {
        // read !safeUnbox(selected)
        notSelected = !android.databinding.DynamicUtil.safeUnbox(selected);
    }
    // 0x19 means selected, visibleFlag or everything changed. A null selected counts as false.
    if ((dirtyFlags & 0x19L) != 0) {
        // read visibleFlag ? selected : false
        checkboxEnabled = android.databinding.DynamicUtil.safeUnbox(java.lang.Boolean.valueOf(visibleFlagValue ? android.databinding.DynamicUtil.safeUnbox(selected) : false));
    }
    // read !enabledFlag ? !selected : false
    boolean checkboxInvisible = (dirtyFlags & 0x15L) != 0 ? android.databinding.DynamicUtil.safeUnbox(java.lang.Boolean.valueOf(notEnabledFlag ? notSelected : false)) : false;
    if ((dirtyFlags & 0x12L) != 0) {

        this.mboundView0.setTag(division);
        // divisionName is null for a null division, so the text view then receives null.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, divisionName);
    }
    if ((dirtyFlags & 0x14L) != 0) {

        // The checked state follows enabledFlag, not selected: true checks the box, and false or
        // null unchecks it.
        android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, enabledFlagValue);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        // Worked: visibleFlag true and selected true give setEnabled(true), while a null
        // visibleFlag counts as false and disables the box whatever selected is. This runs only
        // under 0x19, so a change to enabledFlag alone leaves the enabled state as it was.
        this.mboundView2.setEnabled(checkboxEnabled);
    }
    if ((dirtyFlags & 0x15L) != 0) {

        // Worked: enabledFlag false and selected null make the flag true, and enabledFlag true
        // makes it false whatever selected is. The app's setInvisible adapter applies the result.
        com.garlevio.android.voicestorm.BindingAdapters.setInvisible(this.mboundView2, checkboxInvisible);
    }
  }
  public static ItemDivisionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static ItemDivisionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (ItemDivisionBinding)DataBindingUtil.inflate(inflater, com.seasons52.team.R.layout.item_division, root, attachToRoot, bindingComponent);
  }
  public static ItemDivisionBinding bind(View view, DataBindingComponent bindingComponent) {
    // Accepts only views tagged with this layout's binding tag; otherwise it throws a
    // RuntimeException.
    if ("layout/item_division_0".equals(view.getTag())) {
      return new ItemDivisionBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
  /* flag mapping
        flag 0 (0x1L): selected
        flag 1 (0x2L): division
        flag 2 (0x4L): enabledFlag
        flag 3 (0x8L): visibleFlag
        flag 4 (0x10L): null (invalidate all)
        flag 5 (0x20L): visibleFlag ? selected : false (false branch)
        flag 6 (0x40L): visibleFlag ? selected : false (true branch)
        flag 7 (0x80L): !enabledFlag ? !selected : false (false branch)
        flag 8 (0x100L): !enabledFlag ? !selected : false (true branch)
    flag mapping end*/
}
