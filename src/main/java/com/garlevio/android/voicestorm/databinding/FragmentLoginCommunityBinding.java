/*
 * Binds the community-code login screen: a scroll view holding a message text, a code input, an
 * accent button, a second button and a progress layout. The screen is driven by a code string, a
 * showError flag and a LoginCommunityFragment. Each setter ORs its bit into dirtyFlags and
 * requests a rebind. executeBindings then copies the code into the input, picks the normal or
 * error message, and routes editor actions and both buttons' clicks to the fragment through three
 * cached listener objects. On each pass that touches the fragment, these listeners are pointed at
 * the current fragment instead of being recreated.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.garlevio.android.voicestorm.login.LoginCommunityFragment;
import com.seasons52.team.R;

public class FragmentLoginCommunityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIndexes;

    static {
        viewIndexes = new SparseIntArray();
        // Only the progress layout is found by id, at slot 5. Slots 0 to 4 come from view tags,
        // which the constructor clears afterwards.
        viewIndexes.put(R.id.progress_layout, 5);
    }

    public final AccentColorButton accentButton;
    public final EditText codeInput;
    public final ProgressLayout progressLayout;
    private final TextView messageText;
    private final Button nextButton;
    private final ScrollView scrollView;
    // variables
    private String code;
    /**
     * This is a primitive, so it starts false, and the normal message shows until
     * setShowError(true) is called.
     */
    private boolean showError;
    private LoginCommunityFragment fragment;
    /**
     * These listener holders are kept across rebinds, so each pass points the same objects at the
     * current fragment.
     */
    private OnClickListenerImpl fragmentOnHelpClickListener;
    private OnEditorActionListenerImpl fragmentOnEditorActionListener;
    private OnClickListenerImpl1 fragmentOnSubmitListener;
    /**
     * Bits: 0x1 code, 0x2 showError, 0x4 fragment, 0x8 full refresh. Bits 0x10 and 0x20 only mark,
     * inside executeBindings, which message branch was taken.
     */
    private long dirtyFlags = -1;

    public FragmentLoginCommunityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIndexes);
        this.codeInput = (EditText) bindings[2];
        this.codeInput.setTag(null);
        this.accentButton = (AccentColorButton) bindings[3];
        this.accentButton.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.messageText = (TextView) bindings[1];
        this.messageText.setTag(null);
        this.nextButton = (Button) bindings[4];
        this.nextButton.setTag(null);
        this.progressLayout = (ProgressLayout) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentLoginCommunityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLoginCommunityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentLoginCommunityBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_login_community, root, attachToRoot, bindingComponent);
    }

    public static FragmentLoginCommunityBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag does not name this layout is rejected before any view lookup.
        if (!"layout/fragment_login_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoginCommunityBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full refresh overwrites any narrower bits, since every branch in executeBindings
            // also tests 0x8.
            dirtyFlags = 0x8L;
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

    public void setCode(String Code) {
        this.code = Code;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public void setShowError(boolean ShowError) {
        this.showError = ShowError;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    public void setFragment(LoginCommunityFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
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
        String code = this.code;
        boolean showError = this.showError;
        LoginCommunityFragment fragment = this.fragment;
        String message;
        // 0xa fires for a showError change or a full refresh. For example, setShowError(true)
        // gives mask 0x2, which selects the error string and leaves the code and the listeners
        // untouched.
        if ((dirtyFlags & 0xaL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                if (showError) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            message = showError ? messageText.getResources().getString(R.string.login_community_code_error_message)
                    : messageText.getResources().getString(R.string.login_community_code_normal_message);
        } else {
            // This null is never applied, because the message text is set only under the same 0xa
            // guard.
            message = null;
        }
        // onHelpClick
        OnClickListenerImpl fragmentOnHelpClick;
        // onEditorAction
        OnEditorActionListenerImpl fragmentOnEditorAction;
        // onSubmit
        OnClickListenerImpl1 fragmentOnSubmit;
        // 0xc means a fragment change or a full refresh. A null fragment yields null listeners,
        // which then clear the input's editor action and both click handlers below.
        if ((dirtyFlags & 0xcL) != 0 && fragment != null) {
            // reuse the cached listeners and point them at the current fragment
            fragmentOnHelpClick = ((fragmentOnHelpClickListener == null) ? (fragmentOnHelpClickListener = new OnClickListenerImpl()) : fragmentOnHelpClickListener).setFragment(fragment);
            fragmentOnEditorAction = ((fragmentOnEditorActionListener == null) ? (fragmentOnEditorActionListener = new OnEditorActionListenerImpl()) : fragmentOnEditorActionListener).setFragment(fragment);
            fragmentOnSubmit = ((fragmentOnSubmitListener == null) ? (fragmentOnSubmitListener = new OnClickListenerImpl1()) : fragmentOnSubmitListener).setFragment(fragment);
        } else {
            fragmentOnSubmit = null;
            fragmentOnEditorAction = null;
            fragmentOnHelpClick = null;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.codeInput, code);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Configured only on a full refresh, because it depends on no variable.
            BindingAdapters.setDisableOnEmpty(this.codeInput, R.id.login_community_code_next);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setOnEditorAction(this.codeInput, fragmentOnEditorAction);
            // Note the pairing: accentButton calls onSubmit and nextButton calls onHelpClick.
            this.accentButton.setOnClickListener(fragmentOnSubmit);
            this.nextButton.setOnClickListener(fragmentOnHelpClick);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.messageText, message);
        }
    }

    /**
     * Forwards the editor action and its boolean result unchanged to the fragment, so the fragment
     * decides whether the action is consumed.
     */
    public static class OnEditorActionListenerImpl implements TextView.OnEditorActionListener {
        private LoginCommunityFragment fragment;

        public OnEditorActionListenerImpl setFragment(LoginCommunityFragment Fragment) {
            this.fragment = Fragment;
            // Returns null for a null fragment, so the caller installs no listener rather than one
            // pointing at null.
            return Fragment == null ? null : this;
        }

        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            return this.fragment.onEditorAction(arg0, arg1, arg2);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private LoginCommunityFragment fragment;

        public OnClickListenerImpl1 setFragment(LoginCommunityFragment Fragment) {
            this.fragment = Fragment;
            // Follows the same null contract as the editor listener.
            return Fragment == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings only installs this listener with a non-null fragment, so this call
            // has a target.
            this.fragment.onSubmit(arg0);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private LoginCommunityFragment fragment;

        public OnClickListenerImpl setFragment(LoginCommunityFragment Fragment) {
            this.fragment = Fragment;
            return Fragment == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Like the submit listener, this is only installed with a non-null fragment.
            this.fragment.onHelpClick(arg0);
        }
    }
}
