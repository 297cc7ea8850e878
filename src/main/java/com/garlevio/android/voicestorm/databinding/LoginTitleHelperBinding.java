/*
 * Wraps an included title layout and a helper container inside a vertical root. It passes a title
 * string and a tint color down to the included binding. The color and title setters mark bits in
 * mDirtyFlags, and executeBindings forwards only the changed values before running the include's
 * own pending bindings right away. invalidateAll and hasPendingBindings also reach into the
 * included binding, so the pair behaves as one unit.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seasons52.team.R;

public class LoginTitleHelperBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and includes include_login_title, which is bound into slot 1. The
        // helper container is found by id and placed in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"include_login_title"}, new int[] {1}, new int[] {R.layout.include_login_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_helper_container, 2);
    }
    // views
    public final FrameLayout helperContainer;
    private final IncludeLoginTitleBinding titleInclude;
    private final LinearLayout root;
    // variables
    private Integer mColor;
    private String mTitle;
    /**
     * Bits: 0x1 color, 0x2 title, 0x4 everything. executeBindings adds 0x8 for a non-null color
     * and 0x10 for a null one to its local copy.
     */
    private long mDirtyFlags = -1L;

    public LoginTitleHelperBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.helperContainer = (FrameLayout) bindings[2];
        this.titleInclude = (IncludeLoginTitleBinding) bindings[1];
        // Registers the include as a child of this binding, so its lifecycle follows this one.
        setContainedBinding(this.titleInclude);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated too, so a full refresh also redraws the title's own
        // views.
        titleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the include counts as pending here, even when this binding's own
        // flags are clear.
        if (titleInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * A null color makes the title use the primary color resource.
     */
    public void setColor(Integer Color) {
        this.mColor = Color;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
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
            // The flags are copied and cleared under the lock, so a setter that runs meanwhile is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer color = mColor;
        String title = mTitle;
        boolean colorIsNull = false;

        // Example: setColor(null) gives dirty 0x1, which matches 0x5 and adds 0x10, so colorValue
        // stays 0 and the tint comes from the primary resource. A non-null color adds 0x8 instead
        // and is unboxed.
        if ((dirtyFlags & 0x5L) != 0) {
            colorIsNull = color == null;
            if ((dirtyFlags & 0x5L) != 0) {
                if (colorIsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        int colorValue = (dirtyFlags & 0x8L) != 0 ? DynamicUtil.safeUnbox(color) : 0;
        // without a given color the title falls back to the primary color
        int colorPrimary = (dirtyFlags & 0x5L) != 0 ? colorIsNull ? getColorFromResource(getRoot(), R.color.primary) : colorValue : 0;
        if ((dirtyFlags & 0x6L) != 0) {
                // The title is pushed only when the title (0x2) or everything (0x4) changed.
                this.titleInclude.setText(title);
        }
        if ((dirtyFlags & 0x5L) != 0) {
                this.titleInclude.setTint(colorPrimary);
        }
        // Runs the include's pending bindings now, so the new text and tint appear in the same
        // pass and are not deferred.
        executeBindingsOn(this.titleInclude);
    }
    public static LoginTitleHelperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates login_title_helper through DataBindingUtil, which returns a binding of this type
     * for that layout.
     */
    public static LoginTitleHelperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LoginTitleHelperBinding) DataBindingUtil.inflate(inflater, R.layout.login_title_helper, root, attachToRoot, bindingComponent);
    }
    public static LoginTitleHelperBinding bind(View view, DataBindingComponent bindingComponent) {
        // Fails fast unless the root carries this layout's tag.
        if (!"layout/login_title_helper_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginTitleHelperBinding(bindingComponent, view);
    }
}
