/*
 * Binds a broadcast list item from one DsApiBroadcastInfo and hosts an included post-snippet
 * binding inside its content layout. setBroadcastInfo stores the value and marks bit 2.
 * executeBindings copies sender, date, headline and message into the creator view and two text
 * views, then runs the included binding's pending work in the same pass. Invalidation and
 * pending-state checks are passed on to the included binding, so the pair rebinds as one unit.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.Date;

/**
 * Dirty bits: 1 when the included snippet binding reports a change, 2 when broadcastInfo changes,
 * 8 for a full rebind; mask 10 gates every write to this item's own views.
 */
public class ItemManagerBroadcastBinding extends ViewDataBinding {
    public final TextView messageText;
    public final CreatorView creatorView;
    public final TextView dateText;
    public final ImageView snippetImage;
    /**
     * Child binding for the snippet layout, stored in slot 5; setContainedBinding ties its
     * lifecycle to this one.
     */
    public final IncludePostSnippetViewBinding includedSnippet;
    public final LinearLayout contentLayout;
    public final ImageView priorityIcon;
    public final TextView headlineText;
    public final LinearLayout itemLayout;
    private final LinearLayout rootLayout;
    private DsApiBroadcastInfo broadcastInfo;
    private long dirtyFlags;
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIndexes;

    static {
        // Ten slots: slot 4 (contentLayout) includes include_post_snippet_view, and that layout's
        // binding goes into slot 5.
        includedLayouts = new ViewDataBinding.IncludedLayouts(10);
        includedLayouts.setIncludes(4, new String[]{"include_post_snippet_view"},
                new int[]{5}, new int[]{com.seasons52.team.R.layout.include_post_snippet_view});
        viewIndexes = new SparseIntArray();
        // Slots 6 to 9 hold views that are found by id and never written by this binding.
        viewIndexes.put(com.seasons52.team.R.id.item_broadcast, 6);
        viewIndexes.put(com.seasons52.team.R.id.broadcast_priority_icon, 7);
        viewIndexes.put(com.seasons52.team.R.id.broadcast_image_snippet, 8);
        viewIndexes.put(com.seasons52.team.R.id.broadcast_document_tag, 9);
    }

    public ItemManagerBroadcastBinding(DataBindingComponent bindingComponent, View root) {
        // 1 reserves local field id 0 for watching the included snippet binding.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1;

        Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIndexes);
        this.messageText = (TextView) bindings[3];
        this.messageText.setTag(null);
        this.creatorView = (CreatorView) bindings[1];
        this.creatorView.setTag(null);
        this.dateText = (TextView) bindings[9];
        this.snippetImage = (ImageView) bindings[8];
        this.includedSnippet = (IncludePostSnippetViewBinding) bindings[5];
        setContainedBinding(this.includedSnippet);
        this.contentLayout = (LinearLayout) bindings[4];
        this.contentLayout.setTag(null);
        this.priorityIcon = (ImageView) bindings[7];
        this.headlineText = (TextView) bindings[2];
        this.headlineText.setTag(null);
        this.itemLayout = (LinearLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        // The child is invalidated too, so a full rebind refreshes the snippet as well as this
        // item's own views.
        this.includedSnippet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this item.
        if (this.includedSnippet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only this item's own views read the value; the included binding is not fed from it in this
     * class.
     */
    public void setBroadcastInfo(DsApiBroadcastInfo BroadcastInfo) {
        this.broadcastInfo = BroadcastInfo;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included snippet, is watched; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onSnippetChanged((IncludePostSnippetViewBinding) object, fieldId);
        }
        return false;
    }

    private boolean onSnippetChanged(IncludePostSnippetViewBinding Snippet, int fieldId) {
        switch (fieldId) {
            // A change reported with field id 0 marks bit 1. Bit 1 is outside mask 10, so the pass
            // it triggers rewrites none of this item's own views and only runs executeBindingsOn
            // for the snippet.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        Date BroadcastInfoSentDate = null;
        String BroadcastInfoCustomMessage = null;
        DsApiUserOverview BroadcastInfoSenderInfo = null;
        String BroadcastInfoHeadline = null;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DsApiBroadcastInfo BroadcastInfo = this.broadcastInfo;
        // With a null broadcastInfo the four locals stay null and are still written below,
        // clearing the texts, the sender and the date.
        if ((dirtyFlags & 10) != 0 && BroadcastInfo != null) {
            BroadcastInfoSenderInfo = BroadcastInfo.senderInfo;
            BroadcastInfoCustomMessage = BroadcastInfo.customMessage;
            BroadcastInfoSentDate = BroadcastInfo.sentDate;
            BroadcastInfoHeadline = BroadcastInfo.headline;
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.messageText, BroadcastInfoCustomMessage);
            BindingAdapters.setVisibleIfTextNotEmpty(this.messageText, (CharSequence) BroadcastInfoCustomMessage);
            this.creatorView.setUserOverview(BroadcastInfoSenderInfo);
            this.creatorView.setDate(BroadcastInfoSentDate);
            BindingAdapters.setVisibleIfTextNotEmpty(this.headlineText, (CharSequence) BroadcastInfoHeadline);
            TextViewBindingAdapter.setText(this.headlineText, BroadcastInfoHeadline);
        }
        // Runs the included binding's pending work every pass, whichever bits were set here.
        executeBindingsOn(this.includedSnippet);
    }

    public static ItemManagerBroadcastBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, so layout params that a container would supply are not applied,
     * then validates the tag through bind.
     */
    public static ItemManagerBroadcastBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.seasons52.team.R.layout.item_manager_broadcast, null, false), bindingComponent);
    }

    /**
     * Rejects any root whose tag is not this layout's tag string.
     */
    public static ItemManagerBroadcastBinding bind(View View, DataBindingComponent bindingComponent) {
        if (!"layout/item_manager_broadcast_0".equals(View.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + View.getTag());
        }
        return new ItemManagerBroadcastBinding(bindingComponent, View);
    }
}
