/*
 * Holds typed references to the web page layout's root, progress bar, progress layout and web
 * view, so callers can drive those views directly. The progress bar, progress layout and web view
 * are found by resource id, and the root through its binding tag. executeBindings applies no view
 * updates; it only clears the pending flags that invalidateAll set. Instances come from bind on a
 * view carrying this layout's tag, with or without an explicit binding component.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;

import com.seasons52.team.R;

public class FragmentWebPageTitleBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 are filled by id; slot 0, the root, comes from its binding tag.
        viewsWithIds.put(R.id.progress_bar_horizontal, 1);
        viewsWithIds.put(R.id.login_web_progress, 2);
        viewsWithIds.put(R.id.login_web_view, 3);
    }
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.ProgressBar progressBar;
    public final com.garlevio.android.voicestorm.customlayouts.ProgressLayout progressLayout;
    public final android.webkit.WebView webView;
    private final android.widget.LinearLayout rootLayout;
    // variables
    private Integer title;

    public FragmentWebPageTitleBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Four slots in all; only the root's tag is cleared, because the other views were found by
        // id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressLayout = (com.garlevio.android.voicestorm.customlayouts.ProgressLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webView = (android.webkit.WebView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; hasPendingBindings stays true until the next
                // pass clears it.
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

    public void setTitle(Integer Title) {
        this.title = Title;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable by id and reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole pass; no view depends on data.
            mDirtyFlags = 0;
        }
    }

    public static FragmentWebPageTitleBinding bind(android.view.View view) {
        // Binds with the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentWebPageTitleBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view not inflated from this layout, reporting the tag it found.
        if (!"layout/fragment_web_page_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new FragmentWebPageTitleBinding(bindingComponent, view);
    }
}
