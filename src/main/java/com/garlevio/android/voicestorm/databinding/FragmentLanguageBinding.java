/*
 * Binds the language screen layout to a LanguageFragment: the constructor locates the root layout,
 * two accent buttons and the spinner, then marks everything dirty so the first rebind runs.
 * setFragment records the fragment and flags a rebind. executeBindings later wraps that fragment
 * in a reusable click listener and attaches the same listener to both buttons. A long bit mask,
 * guarded by the binding's own lock, records which inputs changed between rebinds, and
 * executeBindings takes a copy and clears it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatSpinner;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.activity.LanguageFragment;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.seasons52.team.R;

public class FragmentLanguageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Only the spinner is found by its id, at slot 3. The other slots come from the views' tags,
     * which is why the spinner is the one mapped view whose tag is not cleared in the constructor.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    public final AccentColorButton firstButton;
    public final AccentColorButton secondButton;
    public final AppCompatSpinner languageSpinner;
    private final LinearLayout rootLayout;
    // variables
    private LanguageFragment fragment;
    private OnClickListenerImpl fragmentOnClickListener;
    /**
     * Bit 0x1 means the fragment changed and 0x2 means a full refresh. Starting at -1 sets every
     * bit until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;

    static {
        viewIndexes.put(R.id.fragment_language_spinner, 3);
    }

    public FragmentLanguageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIndexes);
        this.firstButton = (AccentColorButton) bindings[2];
        this.firstButton.setTag(null);
        this.secondButton = (AccentColorButton) bindings[1];
        this.secondButton.setTag(null);
        this.languageSpinner = (AppCompatSpinner) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentLanguageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag does not name this layout, so a binding is never built
        // over the wrong view tree.
        if (!"layout/fragment_language_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLanguageBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because a full refresh covers every narrower flag.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setFragment(LanguageFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LanguageFragment Fragment = fragment;
        // onClick
        android.view.View.OnClickListener fragmentOnClickAndroidViewViewOnClickListener = null;
        // 0x3 covers a changed fragment or a full refresh. When the fragment is null the listener
        // stays null, so both buttons lose their click handler.
        if ((dirtyFlags & 0x3) != 0) {
            if (Fragment != null) {
                // reuse the cached listener and point it at the current fragment
                fragmentOnClickAndroidViewViewOnClickListener = (((fragmentOnClickListener == null) ? (fragmentOnClickListener = new com.garlevio.android.voicestorm.databinding.FragmentLanguageBinding.OnClickListenerImpl()) : fragmentOnClickListener).setFragment(Fragment));
            }
        }
        if ((dirtyFlags & 0x3) != 0) {
            this.firstButton.setOnClickListener(fragmentOnClickAndroidViewViewOnClickListener);
            this.secondButton.setOnClickListener(fragmentOnClickAndroidViewViewOnClickListener);
        }
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private LanguageFragment fragment;

        public OnClickListenerImpl setFragment(LanguageFragment Fragment) {
            this.fragment = Fragment;
            // Returning null for a null fragment lets the caller install no listener instead of
            // one whose onClick would dereference a null fragment.
            return Fragment == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onClick(arg0);
        }
    }
}
