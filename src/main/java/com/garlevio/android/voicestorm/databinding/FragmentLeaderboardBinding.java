/*
 * Binds the leaderboard screen: a swipe-refresh root holding a layout that embeds one
 * item_leaderboard row, plus a RecyclerView list. The title, user and adapter setters each OR
 * their own bit into dirtyFlags and request a rebind. executeBindings then pushes the user and
 * title into the embedded row binding and installs the adapter on the list. On a full refresh
 * only, it also sets the row's highlight colour and the list dividers. The embedded binding is
 * tracked as a child, so invalidation, pending-change checks and rebinding all pass down to it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.seasons52.team.R;

public class FragmentLeaderboardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIndexes;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        // Slot 1, the inner LinearLayout, includes item_leaderboard, and that layout's binding
        // lands in slot 3 of the mapped array.
        includedLayouts.setIncludes(1, new String[] {"item_leaderboard"}, new int[] {3}, new int[] {R.layout.item_leaderboard});
        viewIndexes = null;
    }

    public final ItemLeaderboardBinding itemBinding;
    public final RecyclerView leaderboardList;
    private final LinearLayout rootLayout;
    public final SwipeRefreshLayout swipeRefresh;
    // variables
    private String title;
    private LeaderboardFragment fragment;
    private DsApiLeaderboardUser user;
    private LeaderboardFragment.Adapter adapter;
    /**
     * Bits: 0x1 embedded row changed, 0x2 title, 0x8 user, 0x10 adapter, 0x20 full refresh.
     */
    private long dirtyFlags = -1;

    public FragmentLeaderboardBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed local field; onFieldChange handles its id 0 as the embedded
        // row.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIndexes);
        this.itemBinding = (ItemLeaderboardBinding) bindings[3];
        setContainedBinding(this.itemBinding);
        this.leaderboardList = (RecyclerView) bindings[2];
        this.leaderboardList.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Slot 0 is the swipe-refresh layout, the root of the inflated tree.
        this.swipeRefresh = (SwipeRefreshLayout) bindings[0];
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentLeaderboardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_leaderboard, root, attachToRoot, bindingComponent);
    }

    public static FragmentLeaderboardBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_leaderboard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLeaderboardBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x20L;
        }
        // Invalidates the embedded row as well, so a full refresh redraws it even if its own flags
        // were clear.
        this.itemBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A clean parent still reports pending work while the embedded row has unapplied changes.
        if (this.itemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void setTitle(String Title) {
        this.title = Title;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    public void setFragment(LeaderboardFragment Fragment) {
        this.fragment = Fragment;
    }

    public void setUser(DsApiLeaderboardUser User) {
        this.user = User;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    public void setAdapter(LeaderboardFragment.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    public LeaderboardFragment.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemBinding((ItemLeaderboardBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBinding(ItemLeaderboardBinding ItemBinding, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks the embedded row as changed as a whole by setting 0x1. Other ids
            // are ignored and return false.
            case 0:
            {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = this.title;
        DsApiLeaderboardUser user = this.user;
        LeaderboardFragment.Adapter adapter = this.adapter;
        // 0x28 fires for a new user or a full refresh. For example, after only setTitle the mask
        // is 0x2, so just the label branch below runs.
        if ((dirtyFlags & 0x28L) != 0) {
            this.itemBinding.setLeaderboardUser(user);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.itemBinding.setLabel(title);
        }
        // The highlight colour and dividers are fixed values, so they are applied only on a full
        // refresh.
        if ((dirtyFlags & 0x20L) != 0) {
            this.itemBinding.setHighlightColor(Integer.valueOf(getColorFromResource(getRoot(), R.color.app_bg_outer)));
            BindingAdapters.setDividerEnabled(this.leaderboardList, true);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.leaderboardList.setAdapter(adapter);
        }
        // Runs last so the row applies the values just set on it in this same pass.
        executeBindingsOn(this.itemBinding);
    }
}
