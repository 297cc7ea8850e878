/*
 * Fills a login error screen from API settings, an error code, a detail message, retry button text
 * and a LoginErrorFragment, and drives an IncludeLoginCommunityBinding nested in the content
 * layout. Each setter ORs one bit into mDirtyFlags and queues a rebind. executeBindings snapshots
 * the bits, computes values only for the groups that changed, writes them to the views and the
 * nested binding, and then runs the nested binding's own pass. The community from settings feeds
 * both the title and the nested binding, and the error code picks the nested binding's tint. A
 * full refresh and the pending-bindings check both cascade into the nested binding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.seasons52.team.R;

public class FragmentLoginErrorBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewIds;
    static {
        // Six slots. The layout included under the view at index 1 gets its binding in slot 5.
        includes = new ViewDataBinding.IncludedLayouts(6);
        includes.setIncludes(1, 
            new String[] {"include_login_community"},
            new int[] {5},
            new int[] {R.layout.include_login_community});
        // Every view is found by tag, so no id map is needed.
        viewIds = null;
    }
    // views
    private final android.widget.ScrollView scrollView;
    private final android.widget.LinearLayout contentLayout;
    /**
     * Nested binding; this class pushes community, text and tint into it and must run its
     * executeBindings.
     */
    private final com.garlevio.android.voicestorm.databinding.IncludeLoginCommunityBinding communityBinding;
    private final android.widget.TextView titleView;
    private final android.widget.TextView detailView;
    private final android.widget.Button retryButton;
    // variables
    private com.garlevio.dsapi.v1.DsApiSettings settings;
    private java.lang.String detailMessage;
    /**
     * Nullable. Null selects the primary color as the tint; otherwise the unboxed value itself
     * becomes the tint.
     */
    private java.lang.Integer errorCode;
    private com.garlevio.android.voicestorm.login.LoginErrorFragment fragment;
    private java.lang.String buttonText;
    // listeners
    private OnClickListenerImpl clickListener;
    /**
     * Bits: 0x1 settings, 0x2 detailMessage, 0x4 errorCode, 0x8 fragment, 0x10 buttonText, 0x20
     * full refresh. Starts at -1 until the constructor's invalidateAll sets it to 0x20.
     */
    private long mDirtyFlags = -1L;

    public FragmentLoginErrorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewIds);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.communityBinding = (com.garlevio.android.voicestorm.databinding.IncludeLoginCommunityBinding) bindings[5];
        // Registers the nested binding as a child of this one.
        setContainedBinding(this.communityBinding);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.detailView = (android.widget.TextView) bindings[3];
        this.detailView.setTag(null);
        this.retryButton = (android.widget.Button) bindings[4];
        this.retryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The child is invalidated too, so its own views rebuild on the next pass.
        communityBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the nested binding also counts, because this binding runs it at the
        // end of executeBindings.
        if (communityBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void setSettings(com.garlevio.dsapi.v1.DsApiSettings Settings) {
        this.settings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    public void setDetailMessage(java.lang.String DetailMessage) {
        this.detailMessage = DetailMessage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setErrorCode(java.lang.Integer ErrorCode) {
        this.errorCode = ErrorCode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setFragment(com.garlevio.android.voicestorm.login.LoginErrorFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setButtonText(java.lang.String ButtonText) {
        this.buttonText = ButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is rejected, so values reach this binding only through the typed setters.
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
            // Snapshot and clear under the lock, so a setter called mid-bind re-marks its bit for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String titleViewJavaLangStringCommunityNameTitleView = null;
        com.garlevio.dsapi.v1.DsApiSettings settings = this.settings;
        java.lang.String detailMessage = this.detailMessage;
        java.lang.String buttonText = this.buttonText;
        boolean errorCodeNull = false;
        java.lang.Integer errorCode = this.errorCode;
        com.garlevio.dsapi.v1.type.DsApiCommunityInfo settingsCommunity = null;
        com.garlevio.android.voicestorm.login.LoginErrorFragment fragment = this.fragment;
        int colorFromResourceSettingsCommunityColorSettingsTextColor = 0;
        int errorCodeInt0 = 0;
        OnClickListenerImpl fragmentOnTryAgainClick = null;

        // 0x21 means settings or a full refresh. A null settings or a null community leaves the
        // title null, and the nested binding then receives a null community.
        if ((dirtyFlags & 0x21L) != 0) {
                if (settings != null) {
                    // read settings.community
                    settingsCommunity = settings.getCommunityInfo();
                }

                if (settingsCommunity != null) {
                    // read settings.community.communityName
                    titleViewJavaLangStringCommunityNameTitleView = settingsCommunity.communityName;
                }
        }
        // 0x24 means errorCode or a full refresh. Example: setErrorCode(null) makes errorCodeNull
        // true and loads R.color.primary; setErrorCode(5) skips the color lookup and yields
        // errorCodeInt0 = 5.
        if ((dirtyFlags & 0x24L) != 0) {
                // read errorCode == null
                errorCodeNull = (errorCode) == (null);
            if((dirtyFlags & 0x24L) != 0) {
                if(errorCode == null) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                if (errorCode == null) {
                    // read R.color.primary
                    colorFromResourceSettingsCommunityColorSettingsTextColor = getColorFromResource(getRoot(), R.color.primary);
                }

                if (errorCode != null) {
                    // The null case is already handled by the branch above, so this unboxing
                    // always sees a value.
                    errorCodeInt0 = DynamicUtil.safeUnbox(errorCode);
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
                if (fragment != null) {
                    // Reuses one listener object and only retargets it when the fragment changes.
                    fragmentOnTryAgainClick = (((clickListener == null) ? (clickListener = new OnClickListenerImpl()) : clickListener).setFragment(fragment));
                }
        }
        if ((dirtyFlags & 0x21L) != 0) {
                this.communityBinding.setCommunity(settingsCommunity);
                // Uses the community name computed above, which is null when settings or community
                // is missing.
                android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleViewJavaLangStringCommunityNameTitleView);
        }
        // 0x20 alone: the nested text is a fixed resource string, so it is set only on a full
        // refresh.
        if ((dirtyFlags & 0x20L) != 0) {
                communityBinding.setText(getRoot().getResources().getString(R.string.login_error_title));
        }
        if ((dirtyFlags & 0x24L) != 0) {
                // Only one of the two computed values is filled for a given errorCode, and
                // errorCodeNull picks that one.
                this.communityBinding.setTint(errorCodeNull ? colorFromResourceSettingsCommunityColorSettingsTextColor : errorCodeInt0);
        }
        if ((dirtyFlags & 0x22L) != 0) {
                // 0x22 means detailMessage or a full refresh; a null message is passed to the
                // adapter as is.
                android.databinding.adapters.TextViewBindingAdapter.setText(this.detailView, detailMessage);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                // A null fragment gives a null listener here, which removes any earlier click
                // handler.
                this.retryButton.setOnClickListener(fragmentOnTryAgainClick);
        }
        if ((dirtyFlags & 0x30L) != 0) {
                // 0x30 means buttonText or a full refresh.
                android.databinding.adapters.TextViewBindingAdapter.setText(this.retryButton, buttonText);
        }
        // Runs last, so the nested binding sees the community, text and tint set above in the same
        // pass.
        executeBindingsOn(communityBinding);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.garlevio.android.voicestorm.login.LoginErrorFragment value;
        public OnClickListenerImpl setFragment(com.garlevio.android.voicestorm.login.LoginErrorFragment value) {
            this.value = value;
            // Null in, null out, so the caller can pass the result straight to setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null here, because the listener is only attached after setFragment has
            // returned this.
            this.value.onTryAgainClick(view); 
        }
    }
    public static FragmentLoginErrorBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoginErrorBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentLoginErrorBinding>inflate(inflater, R.layout.fragment_login_error, root, attachToRoot, bindingComponent);
    }
    public static FragmentLoginErrorBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag; any other view raises a RuntimeException
        // that names the tag it had.
        if (!"layout/fragment_login_error_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoginErrorBinding(bindingComponent, view);
    }
}
