/*
 * Gives typed access to a web view popup's views: a FrameLayout root, plus the WebView and a
 * close-button ImageView found by id. Callers create it through inflate, which delegates to
 * DataBindingUtil with the layout resource, or wrap an existing view through bind after a tag
 * check. No data is bound, and executeBindings only clears the flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.seasons52.team.R;

public class IncludeWebViewPopupBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the web view id to slot 1 and the close button id to slot 2. The root takes slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    // views
    public final android.widget.ImageView closeButton;
    public final android.webkit.WebView webView;
    public final android.widget.FrameLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.web_view_popup_webview, 1);
        sViewsWithIds.put(R.id.web_view_popup_close_x, 2);
    }

    public IncludeWebViewPopupBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.closeButton = (android.widget.ImageView) bindings[2];
        this.webView = (android.webkit.WebView) bindings[1];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Only the root was located by binding tag, so only its tag is reset.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Uses the default DataBindingComponent. attachToRoot follows LayoutInflater rules, adding the
     * inflated view to root when true.
     */
    public static IncludeWebViewPopupBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeWebViewPopupBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The cast depends on DataBindingUtil returning this layout's binding class for
        // R.layout.include_web_view_popup.
        return (IncludeWebViewPopupBinding)DataBindingUtil.inflate(inflater, R.layout.include_web_view_popup, root, attachToRoot, bindingComponent);
    }
    public static IncludeWebViewPopupBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view tagged for another layout, or untagged, raises RuntimeException instead of being
        // wrapped.
        if(!"layout/include_web_view_popup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncludeWebViewPopupBinding(bindingComponent, view);
    }

}
