/*
 * Connects the email step of a community login screen to a LoginEmailCommunityFragment and a
 * customApp flag. The constructor locates the views in the inflated layout and marks everything
 * dirty. Each setter ORs its own bit into mDirtyFlags and queues a rebind. executeBindings then
 * reads and clears those bits under the lock and updates only the views whose inputs changed. The
 * fragment bit drives the click and editor-action listeners, the customApp bit picks which string
 * the message shows, and a full refresh also applies the disable-on-empty adapter.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.seasons52.team.R;

public class FragmentLoginEmailCommunityBinding extends ViewDataBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        // Views without a tag are found by id, so progress_layout goes into slot 4 of the bindings
        // array, after the four tagged views in slots 0 to 3.
        viewIds.put(R.id.progress_layout, 4);
    }
    // views
    public final android.widget.EditText emailInput;
    public final com.garlevio.android.voicestorm.customviews.AccentColorButton nextButton;
    private final android.widget.ScrollView scrollView;
    private final android.widget.TextView messageText;
    /**
     * Public and never written by executeBindings; it has no bound values.
     */
    public final com.garlevio.android.voicestorm.customlayouts.ProgressLayout progressLayout;
    // variables
    private com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment fragment;
    /**
     * Chooses between the two message strings; it stays false until setCustomApp is called.
     */
    private boolean customApp;
    // listeners
    private OnEditorActionListenerImpl editorActionListener;
    /**
     * Both listener objects are created on the first bind that has a fragment and reused
     * afterwards, with setFragment only swapping their target.
     */
    private OnClickListenerImpl clickListener;
    /**
     * Bits of pending change: 0x1 fragment, 0x2 customApp, 0x4 full refresh. Starts at -1, every
     * bit, until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentLoginEmailCommunityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree into a 5-slot array; the indices used below must match the layout's
        // tag and id numbering.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.emailInput = (android.widget.EditText) bindings[2];
        // The tag is cleared once the view has been found; progressLayout, found by id, keeps its
        // tag.
        this.emailInput.setTag(null);
        this.nextButton = (com.garlevio.android.voicestorm.customviews.AccentColorButton) bindings[3];
        this.nextButton.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.messageText = (android.widget.TextView) bindings[1];
        this.messageText.setTag(null);
        this.progressLayout = (com.garlevio.android.voicestorm.customlayouts.ProgressLayout) bindings[4];
        // Marks the root so the binding can later be found again from the view.
        setRootTag(root);
        // Schedules the first bind with every view treated as changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, because every mask in executeBindings includes 0x4,
                // so this bit alone refreshes every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags count; it has no nested bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setFragment(com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // Bit 0x1 makes the next executeBindings rebuild both listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setCustomApp(boolean CustomApp) {
        this.customApp = CustomApp;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is rejected, so the fragment and the flag can only be set through the typed
        // setters above.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during the bind re-marks its
            // bit for the next pass instead of having it lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment fragment = this.fragment;
        java.lang.String messageTextAndroidStringLoginEmailMessageCustomAppMessageText = null;
        boolean customApp = this.customApp;
        java.lang.String messageTextAndroidStringLoginEmailMessageMessageText = null;
        OnEditorActionListenerImpl fragmentOnEditorActionEmailInputGetEditableTextAndroidViewViewNullAndroidWidgetTextViewNullAndroidViewKeyEventNullBooleanFragmentOnEditorActionEmailInputGetEditableTextAndroidViewViewNullAndroidWidgetTextViewNullAndroidViewKeyEventNull = null;
        OnClickListenerImpl fragmentOnSubmitNextButtonAndroidViewViewClickAndroidViewOnClickListenerNullVoidFragmentOnSubmitNextButtonAndroidViewViewClickAndroidViewOnClickListenerNull = null;

        // 0x5 means the fragment bit or a full refresh. With a null fragment both listener locals
        // stay null, and the calls below then clear the listeners.
        if ((dirtyFlags & 0x5L) != 0) {
                if (fragment != null) {
                    // setFragment returns the reused listener itself when the fragment is
                    // non-null.
                    fragmentOnEditorActionEmailInputGetEditableTextAndroidViewViewNullAndroidWidgetTextViewNullAndroidViewKeyEventNullBooleanFragmentOnEditorActionEmailInputGetEditableTextAndroidViewViewNullAndroidWidgetTextViewNullAndroidViewKeyEventNull = (((editorActionListener == null) ? (editorActionListener = new OnEditorActionListenerImpl()) : editorActionListener).setFragment(fragment));
                    fragmentOnSubmitNextButtonAndroidViewViewClickAndroidViewOnClickListenerNullVoidFragmentOnSubmitNextButtonAndroidViewViewClickAndroidViewOnClickListenerNull = (((clickListener == null) ? (clickListener = new OnClickListenerImpl()) : clickListener).setFragment(fragment));
                }
        }
        // 0x6 means the customApp bit or a full refresh. Only the needed string is loaded: true
        // reads login_email_message_custom_app, false reads login_email_message.
        if ((dirtyFlags & 0x6L) != 0) {

                if(customApp) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
                if (customApp) {
                    // read R.string.login_email_message_custom_app
                    messageTextAndroidStringLoginEmailMessageCustomAppMessageText = messageText.getResources().getString(R.string.login_email_message_custom_app);
                }
                else {
                    // read R.string.login_email_message
                    messageTextAndroidStringLoginEmailMessageMessageText = messageText.getResources().getString(R.string.login_email_message);
                }
        }

        // Applied only on a full refresh, because its arguments are fixed.
        if ((dirtyFlags & 0x4L) != 0) {
                com.garlevio.android.voicestorm.BindingAdapters.setDisableOnEmpty(this.emailInput, R.id.login_email_next);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.garlevio.android.voicestorm.BindingAdapters.setOnEditorAction(this.emailInput, fragmentOnEditorActionEmailInputGetEditableTextAndroidViewViewNullAndroidWidgetTextViewNullAndroidViewKeyEventNullBooleanFragmentOnEditorActionEmailInputGetEditableTextAndroidViewViewNullAndroidWidgetTextViewNullAndroidViewKeyEventNull);
            this.nextButton.setOnClickListener(fragmentOnSubmitNextButtonAndroidViewViewClickAndroidViewOnClickListenerNullVoidFragmentOnSubmitNextButtonAndroidViewViewClickAndroidViewOnClickListenerNull);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Example: setCustomApp(true) sets only 0x2, so the next pass refreshes this text and
            // leaves the listeners alone.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, customApp ? messageTextAndroidStringLoginEmailMessageCustomAppMessageText : messageTextAndroidStringLoginEmailMessageMessageText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment value;
        public OnClickListenerImpl setFragment(com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller hand the result straight to the
            // view, which clears the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null here, because the listener is only attached after setFragment has
            // returned this.
            this.value.onSubmit(view); 
        }
    }
    public static class OnEditorActionListenerImpl implements android.widget.TextView.OnEditorActionListener{
        private com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment value;
        public OnEditorActionListenerImpl setFragment(com.garlevio.android.voicestorm.login.LoginEmailCommunityFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent event) {
            // Passes on the fragment's return value, which tells the view whether the action was
            // handled.
            return this.value.onEditorAction(view, actionId, event); 
        }
    }
    public static FragmentLoginEmailCommunityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app's default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoginEmailCommunityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentLoginEmailCommunityBinding>inflate(inflater, R.layout.fragment_login_email_community, root, attachToRoot, bindingComponent);
    }
    public static FragmentLoginEmailCommunityBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root of this layout carries this tag. Any other view is refused with a
        // RuntimeException that names the tag it had.
        if (!"layout/fragment_login_email_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoginEmailCommunityBinding(bindingComponent, view);
    }
}
