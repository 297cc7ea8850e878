/*
 * Wires the broadcast compose screen's buttons, image views, recipients label and acknowledgement
 * switch to handler methods on a single BroadcastComposeFragment. setFragment stores the fragment,
 * marks bit 0x1 dirty and requests a rebind. executeBindings then points each of seven small
 * listener objects at the fragment and attaches them to views. The listener objects are created
 * once and reused across rebinds, with only their target replaced. When the fragment is null,
 * every listener passed to the views is null, which removes the handlers.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.broadcast.BroadcastComposeFragment;
import com.seasons52.team.R;

public class FragmentBroadcastComposeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Views that need no binding are found by id and placed in slots 9 to 14 of the bindings
     * array.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.priority, 9);
        viewIdMap.put(R.id.scrollable_content, 10);
        viewIdMap.put(R.id.headline, 11);
        viewIdMap.put(R.id.message, 12);
        viewIdMap.put(R.id.attachment_container, 13);
        viewIdMap.put(R.id.attach_item_container, 14);
    }
    // views
    public final ImageView attachmentIcon;
    public final LinearLayout attachItemContainer;
    public final ImageView attachmentPreview;
    public final RelativeLayout attachmentContainer;
    public final ImageButton actionButton;
    public final EditText headlineInput;
    private final LinearLayout rootLayout;
    public final EditText messageInput;
    public final TextView priorityLabel;
    public final TextView recipientsLabel;
    public final SwitchCompat requireAckSwitch;
    public final LinearLayout scrollableContent;
    public final ImageButton attachAudioButton;
    public final ImageButton attachVideoButton;
    public final ImageButton attachImageButton;
    // variables
    private BroadcastComposeFragment fragment;
    // listeners
    private OnClickListenerImpl senderListener;
    private OnClickListenerImpl1 attachListener;
    private OnCheckedChangeListenerImpl requireAckAndroidWidgetCompoundButtonOnCheckedChange;
    private OnClickListenerImpl2 removeAttachmentListener;
    private OnClickListenerImpl3 doNothingListener;
    private OnClickListenerImpl4 recipientsAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 priorityListener;

    // 0x1: fragment, 0x2: invalidate all
    private long dirtyFlags = -1L;

    public FragmentBroadcastComposeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fifteen slots, indices 0 to 14. The nine views not in viewIdMap have their tag cleared
        // below, and the six found by id are left alone.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includedLayouts, viewIdMap);
        this.attachmentIcon = (ImageView) bindings[7];
        this.attachmentIcon.setTag(null);
        this.attachItemContainer = (LinearLayout) bindings[14];
        this.attachmentPreview = (ImageView) bindings[8];
        this.attachmentPreview.setTag(null);
        this.attachmentContainer = (RelativeLayout) bindings[13];
        this.actionButton = (ImageButton) bindings[5];
        this.actionButton.setTag(null);
        this.headlineInput = (EditText) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageInput = (EditText) bindings[12];
        this.priorityLabel = (TextView) bindings[9];
        this.recipientsLabel = (TextView) bindings[1];
        this.recipientsLabel.setTag(null);
        this.requireAckSwitch = (SwitchCompat) bindings[6];
        this.requireAckSwitch.setTag(null);
        this.scrollableContent = (LinearLayout) bindings[10];
        this.attachAudioButton = (ImageButton) bindings[3];
        this.attachAudioButton.setTag(null);
        this.attachVideoButton = (ImageButton) bindings[4];
        this.attachVideoButton.setTag(null);
        this.attachImageButton = (ImageButton) bindings[2];
        this.attachImageButton.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x2, dropping any pending 0x1. Both bits fall within the
            // 0x3 mask, so the next pass rebinds every listener either way.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Until this is called with a non-null fragment, executeBindings leaves every view without a
     * click or check listener. requestRebind schedules that pass; the views are not updated here.
     */
    public void setFragment(BroadcastComposeFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the fragment can be supplied only through setFragment.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a setFragment call made during binding
        // schedules its own pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnClickListenerImpl senderClick = null;
        OnClickListenerImpl1 attachClick = null;
        OnCheckedChangeListenerImpl requireAckChange = null;
        OnClickListenerImpl2 removeAttachmentClick = null;
        OnClickListenerImpl3 doNothingClick = null;
        BroadcastComposeFragment fragment = this.fragment;
        OnClickListenerImpl4 recipientsClick;
        OnClickListenerImpl5 priorityClick;
        // Example: calling setFragment(f) after construction gives flags 0x3. The mask matches and
        // f is non-null, so all seven listeners get f. With a null fragment, the initial nulls and
        // the else branch leave every local null.
        if ((dirtyFlags & 0x3L) != 0 && fragment != null) {
            if (this.senderListener == null) {
                this.senderListener = new OnClickListenerImpl();
            }
            // setValue returns the listener itself for a non-null target and null otherwise. Here
            // the target is always non-null, so a real listener comes back.
            senderClick = this.senderListener.setValue(fragment);
            if (this.attachListener == null) {
                this.attachListener = new OnClickListenerImpl1();
            }
            attachClick = this.attachListener.setValue(fragment);
            if (this.requireAckAndroidWidgetCompoundButtonOnCheckedChange == null) {
                this.requireAckAndroidWidgetCompoundButtonOnCheckedChange = new OnCheckedChangeListenerImpl();
            }
            requireAckChange = this.requireAckAndroidWidgetCompoundButtonOnCheckedChange.setValue(fragment);
            if (this.removeAttachmentListener == null) {
                this.removeAttachmentListener = new OnClickListenerImpl2();
            }
            removeAttachmentClick = this.removeAttachmentListener.setValue(fragment);
            if (this.doNothingListener == null) {
                this.doNothingListener = new OnClickListenerImpl3();
            }
            doNothingClick = this.doNothingListener.setValue(fragment);
            if (this.recipientsAndroidViewViewOnClickListener == null) {
                this.recipientsAndroidViewViewOnClickListener = new OnClickListenerImpl4();
            }
            recipientsClick = this.recipientsAndroidViewViewOnClickListener.setValue(fragment);
            if (this.priorityListener == null) {
                this.priorityListener = new OnClickListenerImpl5();
            }
            priorityClick = this.priorityListener.setValue(fragment);
        } else {
            recipientsClick = null;
            priorityClick = null;
        }
        // Runs even when the fragment is null, so passing null detaches each handler instead of
        // leaving an earlier fragment's listeners in place.
        if ((dirtyFlags & 0x3L) != 0) {
            this.attachmentIcon.setOnClickListener(attachClick);
            // The same attach listener serves both the icon and the preview, so a tap on either
            // reaches onClickAttach.
            this.attachmentPreview.setOnClickListener(attachClick);
            this.actionButton.setOnClickListener(removeAttachmentClick);
            this.recipientsLabel.setOnClickListener(recipientsClick);
            // Passes no inverse listener, so switch changes reach only the fragment's
            // onCheckChangedRequireAck and are not written back to any bound value.
            CompoundButtonBindingAdapter.setListeners(this.requireAckSwitch, requireAckChange, (InverseBindingListener) null);
            this.attachAudioButton.setOnClickListener(priorityClick);
            this.attachVideoButton.setOnClickListener(senderClick);
            this.attachImageButton.setOnClickListener(doNothingClick);
        }
    }

    /**
     * Uses the app-wide default DataBindingComponent, then delegates to the four-argument
     * overload.
     */
    public static FragmentBroadcastComposeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentBroadcastComposeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.fragment_broadcast_compose and returns its binding,
        // which is cast to this class.
        return (FragmentBroadcastComposeBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_compose, root, attachToRoot, bindingComponent);
    }

    /**
     * Throws a RuntimeException unless the view's tag is this layout's marker string; a null tag
     * also fails the equals check.
     */
    public static FragmentBroadcastComposeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_broadcast_compose_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBroadcastComposeBinding(bindingComponent, view);
    }
    /**
     * Each listener class holds one fragment and forwards one event to one fragment method.
     * onClick dereferences the held fragment, which executeBindings sets only when the fragment is
     * non-null.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BroadcastComposeFragment value;
        /**
         * Returning null for a null target lets the caller pass the result straight to a view to
         * clear its handler.
         */
        public OnClickListenerImpl setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickSender(view);
        }
    }
    /**
     * Forwards clicks to onClickAttach; it is attached to both attachment image views.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private BroadcastComposeFragment value;
        public OnClickListenerImpl1 setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickAttach(view);
        }
    }
    /**
     * Forwards the switch's button and new checked state to onCheckChangedRequireAck.
     */
    public static class OnCheckedChangeListenerImpl implements CompoundButton.OnCheckedChangeListener {
        private BroadcastComposeFragment value;
        public OnCheckedChangeListenerImpl setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.value.onCheckChangedRequireAck(buttonView, isChecked);
        }
    }
    /**
     * Forwards clicks on actionButton to onClickRemoveAttachment.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private BroadcastComposeFragment value;
        public OnClickListenerImpl2 setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickRemoveAttachment(view);
        }
    }
    /**
     * Forwards clicks to onClickDoNothing; it is attached to attachImageButton.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private BroadcastComposeFragment value;
        public OnClickListenerImpl3 setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickDoNothing(view);
        }
    }
    /**
     * Forwards clicks on recipientsLabel to onClickRecipients.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private BroadcastComposeFragment value;
        public OnClickListenerImpl4 setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickRecipients(view);
        }
    }
    /**
     * Forwards clicks to onClickPriority; it is attached to attachAudioButton.
     */
    public static class OnClickListenerImpl5 implements View.OnClickListener {
        private BroadcastComposeFragment value;
        public OnClickListenerImpl5 setValue(BroadcastComposeFragment value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickPriority(view);
        }
    }
}
