/*
 * Holds the views of the feed screen and binds one output: the post adapter on the feed list.
 * setFragment and setAdapter each store a value, mark a bit and request a rebind. executeBindings
 * clears the flags under the lock and sets the adapter only when it, or everything, was
 * invalidated. The summary, loading bar, empty-subscriptions layout and manage button are exposed
 * for the fragment to drive itself.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.NotificationSummaryView;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.seasons52.team.R;

/**
 * Binds the feed: the list shows the adapter's posts under the broadcast summary, with a progress
 * bar for loading more, and the empty-subscriptions layout over them. No expression reads the
 * fragment.
 */
public class FragmentFeedBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 are reached by id; slots 0 and 1, the root and the list, need no id entry.
        sViewsWithIds.put(R.id.broadcast_summary, 2);
        sViewsWithIds.put(R.id.lower_feed_loading, 3);
        sViewsWithIds.put(R.id.empty_subscriptions_layout, 4);
        sViewsWithIds.put(R.id.manage_subscription_button, 5);
    }
    // views
    private final FrameLayout mboundView0;
    /**
     * The only view any expression writes to.
     */
    public final RecyclerView feedList;
    public final NotificationSummaryView broadcastSummary;
    public final ProgressBar lowerFeedLoading;
    public final LinearLayout emptySubscriptionsLayout;
    public final Button manageSubscriptionButton;
    // variables
    private FeedFragment mFragment;
    /**
     * Kept so getAdapter can return it; the list receives it only in executeBindings.
     */
    private FeedFragment.PostAdapter mAdapter;
    // 0x1: fragment, 0x2: adapter, 0x4: invalidate all
    private long mDirtyFlags = -1L;

    public FragmentFeedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root, the list, then four views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.feedList = (RecyclerView) bindings[1];
        this.feedList.setTag(null);
        this.broadcastSummary = (NotificationSummaryView) bindings[2];
        this.lowerFeedLoading = (ProgressBar) bindings[3];
        this.emptySubscriptionsLayout = (LinearLayout) bindings[4];
        this.manageSubscriptionButton = (Button) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside mask 0x6, so the next pass resets the list's adapter.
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

    public void setFragment(FeedFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // No mask in executeBindings tests 0x1, so setting only the fragment changes no view,
            // though it still requests a rebind.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setAdapter(FeedFragment.PostAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized (this) {
            // Bit 0x2 is the one that, with invalidate-all, causes the adapter to be set on the
            // list.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public FeedFragment.PostAdapter getAdapter() {
        // Returns the last adapter given, even before the pass that sets it on the list.
        return mAdapter;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: values can only arrive through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so the adapter's own changes never mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared together under the lock, so a setter called during the pass
            // schedules another.
            mDirtyFlags = 0;
        }
        FeedFragment.PostAdapter adapter = mAdapter;
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // A null adapter is passed on as it is, which detaches any adapter set before.
            this.feedList.setAdapter(adapter);
        }
    }

    public static FragmentFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentFeedBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_feed, root, attachToRoot, bindingComponent);
    }

    public static FragmentFeedBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_feed carries this tag; any other view throws.
        if (!"layout/fragment_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFeedBinding(bindingComponent, view);
    }
}
