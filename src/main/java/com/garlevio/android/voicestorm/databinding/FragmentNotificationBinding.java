/*
 * Binds the notification screen: a SwipeRefreshLayout root holding a RecyclerView, two progress
 * bars and a message text view. The only bound value is the list adapter. setAdapter stores it,
 * sets dirty bit 0x1 and requests a rebind, and the next executeBindings pass hands it to the
 * RecyclerView. invalidateAll sets bit 0x2, so the first pass after construction also installs
 * whatever adapter is held, which is null if none has been set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import com.seasons52.team.R;

public class FragmentNotificationBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the two progress bars and the message view are looked up by id (slots 2 to 4). The
     * refresh layout (slot 0) and the list (slot 1) are found through their tags, which the
     * constructor then clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.notification_progress, 2);
        sViewsWithIds.put(R.id.notifications_text_msg, 3);
        sViewsWithIds.put(R.id.notification_loading_more, 4);
    }
    public final android.widget.ProgressBar loadingMoreProgress;
    public final android.widget.ProgressBar progress;
    public final android.support.v7.widget.RecyclerView notificationList;
    public final android.widget.TextView textMessage;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefresh;
    private com.garlevio.android.voicestorm.notification.NotificationFragment.Adapter mAdapter;
    /**
     * Bit 0x1 marks a new adapter and bit 0x2 a full invalidation. The constructor's invalidateAll
     * overwrites the -1 start value.
     */
    private long mDirtyFlags = -1L;

    public FragmentNotificationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.loadingMoreProgress = (android.widget.ProgressBar) bindings[4];
        this.progress = (android.widget.ProgressBar) bindings[2];
        this.notificationList = (android.support.v7.widget.RecyclerView) bindings[1];
        this.notificationList.setTag(null);
        this.textMessage = (android.widget.TextView) bindings[3];
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[0];
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
     * Stores the adapter before marking it dirty, so a pass that is already waiting reads the new
     * adapter. Property listeners are notified before the rebind is requested.
     */
    public void setAdapter(com.garlevio.android.voicestorm.notification.NotificationFragment.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public com.garlevio.android.voicestorm.notification.NotificationFragment.Adapter getAdapter() {
        return mAdapter;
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
        // Takes a snapshot and clears the flags under the lock, so a setAdapter call that lands
        // during this pass sets its bit again and gets a pass of its own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.android.voicestorm.notification.NotificationFragment.Adapter adapter = mAdapter;
        // Mask 0x3 covers both the adapter bit and the invalidate bit. For example, right after
        // construction the flags are 0x2, so the list is given mAdapter even if setAdapter was
        // never called.
        if ((dirtyFlags & 0x3L) != 0) {
            this.notificationList.setAdapter(adapter);
        }
    }

    public static FragmentNotificationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

	public static FragmentNotificationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentNotificationBinding>inflate(inflater, R.layout.fragment_notification, root, attachToRoot, bindingComponent);
    }

    public static FragmentNotificationBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view throws.
        if (!"layout/fragment_notification_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNotificationBinding(bindingComponent, view);
    }
}
