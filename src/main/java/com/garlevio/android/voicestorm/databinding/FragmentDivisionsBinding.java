/*
 * Holds the views of the divisions screen and binds four variables: the fragment, the user, the
 * full divisions and an error message. Each setter marks its own bit and requests a rebind.
 * executeBindings then works out which outputs depend on the changed bits: the selection listener
 * on the fragment, the divisions view on the user and divisions, and the error text on the
 * message. The listener is bound before the divisions, so a selection the view reports while
 * taking new data reaches the fragment. The swipe-refresh root and the divisions view are exposed
 * for the fragment's own use.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.DivisionsFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

/**
 * Binds the divisions screen. The divisions view lists the community's divisions with the user's
 * own selected, and reports selection problems to fragment.showErrorMessage; the error text shows
 * errorMessage and is hidden while it is empty.
 */
public class FragmentDivisionsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null: all three bound views are found without an id lookup.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final SwipeRefreshLayout swipeRefreshLayout;
    private final TextView mboundView1;
    /**
     * Takes its listener and data only through its static binding helpers, called from
     * executeBindings.
     */
    public final DivisionsView divisionsView;
    // variables
    private DivisionsFragment mFragment;
    /**
     * Only its divisions field is read, as the user's own selection.
     */
    private DsApiUser mUser;
    private DsApiDivisions mDivisions;
    private String mErrorMessage;
    // listeners
    private OnSelectionChangedListenerImpl mFragmentShowErrorMessage;
    // 0x1: fragment, 0x2: user, 0x4: divisions, 0x8: errorMessage, 0x10: invalidate all
    private long mDirtyFlags = -1L;

    public FragmentDivisionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the refresh root, the error text and the divisions view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[0];
        this.swipeRefreshLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.divisionsView = (DivisionsView) bindings[2];
        this.divisionsView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 falls inside masks 0x11, 0x16 and 0x18, so the next pass rebinds the listener,
            // the divisions and the error text.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setFragment(DivisionsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // OR-ed in, so the bits of other setters called before the pass stay set.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setUser(DsApiUser User) {
        this.mUser = User;
        synchronized (this) {
            // Affects only the divisions view, through mask 0x16.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setDivisions(DsApiDivisions Divisions) {
        this.mDivisions = Divisions;
        synchronized (this) {
            // Shares mask 0x16 with the user, so either change rebinds both lists together.
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    public void setErrorMessage(String ErrorMessage) {
        this.mErrorMessage = ErrorMessage;
        synchronized (this) {
            // Mask 0x18 ties this bit to both the text and the visibility of the error view.
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public String getErrorMessage() {
        // Returns the last value given to setErrorMessage, whether or not it has been bound yet.
        return mErrorMessage;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: variables can only arrive through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched; a change inside the user or divisions needs its setter to
        // be called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared under the lock, so a setter called while this pass runs schedules
            // another.
            mDirtyFlags = 0;
        }
        DivisionsFragment fragment = mFragment;
        DsApiUser user = mUser;
        DsApiDivisions divisions = mDivisions;
        String errorMessage = mErrorMessage;
        OnSelectionChangedListenerImpl fragmentShowErrorMessage = null;
        // Stays null when the user is null, and that null is still handed to the divisions view.
        java.util.List<DsApiDivision> userDivisions = null;

        // Mask 0x11 is fragment or invalidate-all. A null fragment leaves the listener null, and
        // that null is still bound.
        if ((dirtyFlags & 0x11L) != 0 && fragment != null) {
            // read fragment::showErrorMessage
            fragmentShowErrorMessage = (((mFragmentShowErrorMessage == null) ? (mFragmentShowErrorMessage = new OnSelectionChangedListenerImpl()) : mFragmentShowErrorMessage).setValue(fragment));
        }
        // After only setUser the flags are 0x2: 0x2 & 0x11 is 0, so the listener is kept, while
        // 0x2 & 0x16 re-reads the user's divisions and 0x2 & 0x18 is 0, so the error text is left
        // alone.
        if ((dirtyFlags & 0x16L) != 0 && user != null) {
            // read user.divisions
            userDivisions = user.divisions;
        }
        // batch finished
        // The listener goes first, so the selection that binding the divisions reports reaches it.
        if ((dirtyFlags & 0x11L) != 0) {
            DivisionsView.bindSelectionListener(this.divisionsView, fragmentShowErrorMessage);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // Both lists are passed as they are, either of them possibly null.
            DivisionsView.setDivisionsIfShown(this.divisionsView, divisions, userDivisions);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Text and visibility are always set in the same pass, so the error view never shows
            // stale text.
            TextViewBindingAdapter.setText(this.mboundView1, errorMessage);
            BindingAdapters.setVisibleIfTextNotEmpty(this.mboundView1, errorMessage);
        }
    }

    public static FragmentDivisionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDivisionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentDivisionsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_divisions, root, attachToRoot, bindingComponent);
    }

    public static FragmentDivisionsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_divisions carries this tag; any other view throws.
        if (!"layout/fragment_divisions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDivisionsBinding(bindingComponent, view);
    }

    public static class OnSelectionChangedListenerImpl implements DivisionsView.OnSelectionChangedListener {
        private DivisionsFragment value;

        public OnSelectionChangedListenerImpl setValue(DivisionsFragment value) {
            this.value = value;
            // Returns null for a null fragment, so no listener is bound with nothing to call.
            return value == null ? null : this;
        }

        @Override
        public void onSelectionChanged(boolean arg0, String arg1) {
            // Passes the flag and message on unchanged to the fragment.
            this.value.showErrorMessage(arg0, arg1);
        }
    }
}
