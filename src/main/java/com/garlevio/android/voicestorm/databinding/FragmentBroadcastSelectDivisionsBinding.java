/*
 * Binds the division selection screen. A select TextView gets a click listener that forwards to a
 * BroadcastSelectDivisionFragment, and a DivisionsView is made visible through
 * BindingAdapters.setVisible. setFragment marks bit 0x1 and requests a rebind, which refreshes
 * only the listener. The visibility step runs only on a full invalidation (0x2), as happens once
 * from the constructor. A null fragment leaves the select button with no listener.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.broadcast.BroadcastSelectDivisionFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.seasons52.team.R;

public class FragmentBroadcastSelectDivisionsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Only the selected-divisions text is found by id. Slots 0 to 2 are not in this map, so
        // their tags are cleared in the constructor.
        viewIdMap.put(R.id.selected_divisions, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final TextView selectButton;
    public final DivisionsView divisionsView;
    public final TextView selectedDivisionsText;
    // variables
    private BroadcastSelectDivisionFragment fragment;
    // listeners
    private OnClickListenerImpl clickListener;

    // 0x1: fragment, 0x2: invalidate all
    private long dirtyFlags = -1L;

    public FragmentBroadcastSelectDivisionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: root, select button, divisions view and the selected-divisions text in slot
        // 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectButton = (TextView) bindings[1];
        this.selectButton.setTag(null);
        this.divisionsView = (DivisionsView) bindings[2];
        this.divisionsView.setTag(null);
        this.selectedDivisionsText = (TextView) bindings[3];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 matches both the 0x3 listener mask and the 0x2 visibility mask, so a full
            // invalidation redoes both steps.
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

    /**
     * Sets only 0x1, so the rebind it requests updates the click listener but does not reapply the
     * DivisionsView visibility.
     */
    public void setFragment(BroadcastSelectDivisionFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id; setFragment is the only way to supply the fragment.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and resets the flags under the lock, so a setFragment call made during binding
        // schedules a new pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BroadcastSelectDivisionFragment fragment = this.fragment;
        OnClickListenerImpl selectClick = null;
        // Example: with flags 0x1 and a fragment f, the listener targets f. With flags 0x1 and a
        // null fragment, selectClick stays null and the button loses its listener below.
        if ((dirtyFlags & 0x3L) != 0 && fragment != null) {
            if (this.clickListener == null) {
                this.clickListener = new OnClickListenerImpl();
            }
            selectClick = this.clickListener.setValue(fragment);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.selectButton.setOnClickListener(selectClick);
        }
        // Example: after construction the flags are 0x2, so this step runs. A later setFragment
        // alone gives 0x1 and skips it.
        if ((dirtyFlags & 0x2L) != 0) {
            BindingAdapters.setVisible(this.divisionsView, true);
        }
    }

    public static FragmentBroadcastSelectDivisionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBroadcastSelectDivisionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentBroadcastSelectDivisionsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_select_divisions, root, attachToRoot, bindingComponent);
    }

    /**
     * Throws a RuntimeException unless the view's tag matches this layout's marker string.
     */
    public static FragmentBroadcastSelectDivisionsBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_broadcast_select_divisions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBroadcastSelectDivisionsBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks to onSelectClick on the held fragment. setValue returns null for a null
     * fragment, so the caller can clear the button's listener.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BroadcastSelectDivisionFragment value;
        public OnClickListenerImpl setValue(BroadcastSelectDivisionFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onSelectClick(view);
        }
    }
}
