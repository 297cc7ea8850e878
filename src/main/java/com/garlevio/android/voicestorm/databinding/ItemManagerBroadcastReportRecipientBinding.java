/*
 * Keeps a recipient row's data and shows or hides its second view from a selected flag.
 * setRecipient and setSelected store a value, set its dirty bit under the lock and schedule a
 * rebind. executeBindings later takes and clears the bits in one locked step, and updates the view
 * only when the selected bit or the invalidate-all bit is among them. The recipient is only stored
 * and read back; this class never draws it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;
import com.seasons52.team.R;

/**
 * Binds a recipient row of the broadcast report. The recipient is kept for the fragment, which
 * reads it back; the check mark is shown while selected, that is while the recipient has the
 * current metric.
 */
public class ItemManagerBroadcastReportRecipientBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    private final ImageView mboundView1;
    // variables
    private DsApiBroadcastRecipient mRecipient;
    private boolean mSelected;
    // 0x1: recipient, 0x2: selected, 0x4: invalidate all
    private long mDirtyFlags = -1L;

    public ItemManagerBroadcastReportRecipientBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Marks only bit 0x1, which executeBindings does not test, so a new recipient on its own
     * changes nothing on screen.
     */
    public void setRecipient(DsApiBroadcastRecipient Recipient) {
        this.mRecipient = Recipient;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public DsApiBroadcastRecipient getRecipient() {
        return mRecipient;
    }

    /**
     * Marks bit 0x2; the view changes on the next binding pass, not during this call.
     */
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // recipient and selected are reachable only through their typed setters; every id given
        // here is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags in one step means a setter that runs during the pass sets
        // a fresh bit and gets another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean selected = mSelected;
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setVisible(this.mboundView1, selected);
        }
    }

    public static ItemManagerBroadcastReportRecipientBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemManagerBroadcastReportRecipientBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemManagerBroadcastReportRecipientBinding) DataBindingUtil.inflate(inflater, R.layout.item_manager_broadcast_report_recipient, root, attachToRoot, bindingComponent);
    }

    public static ItemManagerBroadcastReportRecipientBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this row layout carries this tag; any other view fails here
        // rather than being mapped wrongly.
        if (!"layout/item_manager_broadcast_report_recipient_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemManagerBroadcastReportRecipientBinding(bindingComponent, view);
    }
}
