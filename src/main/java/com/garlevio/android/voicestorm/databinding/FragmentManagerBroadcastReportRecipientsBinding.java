/*
 * Binds the broadcast recipients screen. The fragment sets a header text, a list adapter and a
 * recipient count, and each setter marks one bit in mDirtyFlags and requests a rebind.
 * executeBindings takes and clears the flags under a lock, then updates only the views tied to the
 * set bits, formatting the count as a plural string. No included layouts or observed fields take
 * part, so the flags alone decide whether work is pending.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportRecipientsFragment;
import com.seasons52.team.R;

public class FragmentManagerBroadcastReportRecipientsBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Only the header layout is found by id, at slot 4 after
        // the four tagged views.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.broadcast_report_recipients_header, 4);
    }
    // views
    public final RelativeLayout headerLayout;
    public final RecyclerView recipientsList;
    public final SwipeRefreshLayout refreshLayout;
    // variables
    private ManagerBroadcastReportRecipientsFragment.Adapter mAdapter;
    /**
     * Stays 0 until setRecipientCount runs, so the first full rebind formats a count of 0.
     */
    private long mRecipientCount;
    private final TextView recipientCountView;
    private final TextView headerTextView;
    private String mHeaderText;
    // bit 0: header text, bit 1: adapter, bit 2: recipient count, bit 3: full rebind
    private long mDirtyFlags = -1L;

    public FragmentManagerBroadcastReportRecipientsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.headerLayout = (RelativeLayout) bindings[4];
        this.recipientsList = (RecyclerView) bindings[3];
        this.recipientsList.setTag(null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        this.recipientCountView = (TextView) bindings[1];
        this.recipientCountView.setTag(null);
        this.headerTextView = (TextView) bindings[2];
        this.headerTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Returns false for any id; values can be set only through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    public void setAdapter(ManagerBroadcastReportRecipientsFragment.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public ManagerBroadcastReportRecipientsFragment.Adapter getAdapter() {
        return mAdapter;
    }
    public void setRecipientCount(long RecipientCount) {
        this.mRecipientCount = RecipientCount;
        synchronized(this) {
            // Bit 2 drives both the count formatting and the count text write, under mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    public void setHeaderText(String HeaderText) {
        this.mHeaderText = HeaderText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a setter called during this pass sets
        // fresh bits for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String headerText = mHeaderText;
        String recipientCountText = null;
        ManagerBroadcastReportRecipientsFragment.Adapter adapter = mAdapter;
        long recipientCount = mRecipientCount;

        if ((dirtyFlags & 0xcL) != 0) {
                // The count is narrowed to int only to choose the plural form, and the long itself
                // is formatted. For example, 5 selects the form for 5 and shows 5. Counts above
                // Integer.MAX_VALUE wrap when the form is chosen.
                recipientCountText = recipientCountView.getResources().getQuantityString(R.plurals.broadcast_report_recipients_recipients_format, (int) recipientCount, Long.valueOf(recipientCount));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The adapter is set only when it changed or on a full rebind, so header or count
            // changes never swap it.
            this.recipientsList.setAdapter(adapter);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.recipientCountView, recipientCountText);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Header text uses mask 0x9: its own bit 0 or the full-rebind bit 3.
            TextViewBindingAdapter.setText(this.headerTextView, headerText);
        }
    }
    public static FragmentManagerBroadcastReportRecipientsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentManagerBroadcastReportRecipientsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentManagerBroadcastReportRecipientsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_manager_broadcast_report_recipients, root, attachToRoot, bindingComponent);
    }
    public static FragmentManagerBroadcastReportRecipientsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check rejects a view inflated from any other layout before mapping begins.
        if (!"layout/fragment_manager_broadcast_report_recipients_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentManagerBroadcastReportRecipientsBinding(bindingComponent, view);
    }
}
