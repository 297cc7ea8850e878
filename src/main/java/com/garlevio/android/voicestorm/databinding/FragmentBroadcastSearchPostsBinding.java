/*
 * Holds references to the search screen's root layout, search EditText and RecyclerView without
 * binding any data to them. The two child views are found by id through viewIdMap. executeBindings
 * only clears the dirty flags, because there is no variable or expression to apply. Callers use
 * the public view fields directly and create the binding through inflate or bind.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seasons52.team.R;

public class FragmentBroadcastSearchPostsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.search_posts, 1);
        viewIdMap.put(R.id.select_searched_posts, 2);
    }
    public final EditText searchInput;
    public final RecyclerView postsList;
    // views
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1L;

    public FragmentBroadcastSearchPostsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 the search input and 2 the list. Only the root is missing
        // from viewIdMap, so only its tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.searchInput = (EditText) bindings[1];
        this.postsList = (RecyclerView) bindings[2];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag; it keeps hasPendingBindings true until the first
            // executeBindings clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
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
        // Clearing the flags is the whole pass; no view is touched.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static FragmentBroadcastSearchPostsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBroadcastSearchPostsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentBroadcastSearchPostsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_search_posts, root, attachToRoot, bindingComponent);
    }

    /**
     * Throws a RuntimeException when the tag differs from this layout's marker, including when the
     * tag is null.
     */
    public static FragmentBroadcastSearchPostsBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_broadcast_search_posts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBroadcastSearchPostsBinding(bindingComponent, view);
    }
}
