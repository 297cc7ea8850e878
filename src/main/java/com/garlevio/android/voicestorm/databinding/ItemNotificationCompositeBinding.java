/*
 * Holds typed references to the views of the item_notification_composite layout, so callers can
 * reach them without repeated lookups. The constructor has mapBindings walk the root view once and
 * fill an 18-slot array, using the static viewIdMap to place each view id in a fixed slot, then
 * casts each slot into its field. No layout variables are bound: setVariable rejects every id and
 * executeBindings only clears the dirty flag, so the views are left for other code to fill.
 * Instances come from bind, which checks the root's layout tag first.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class ItemNotificationCompositeBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps each view resource id to its slot in the array mapBindings returns; slot 0 is the root,
     * which needs no entry.
     */
    private static final SparseIntArray viewIdMap;
    public final TextView attachedDocument;
    public final TextView actionText;
    public final TextView contextText;
    public final TextView contextTitle;
    public final TextView createdDate;
    public final ImageView creatorImage;
    public final TextView creatorName;
    public final TextView creatorText;
    public final View divider;
    public final ImageView priorityIcon;
    public final ImageView snippetImage;
    public final TextView snippetText;
    public final ImageView unreadIndicator;
    private final LinearLayout root;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 1, the only
     * flag this binding uses.
     */
    private long dirtyFlags = -1;
    public final LinearLayout itemNotification;
    public final LinearLayout snippetView;
    public final RelativeLayout topSection;
    public final TextView notificationType;

    public ItemNotificationCompositeBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class there are no observable local fields, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // 18 is the slot count: the root in slot 0 plus the 17 ids registered in viewIdMap, so the
        // count and the map must change together.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewIdMap);
        this.attachedDocument = (TextView) bindings[13];
        this.itemNotification = (LinearLayout) bindings[2];
        this.root = (LinearLayout) bindings[0];
        // Clears the root's layout tag once the views have been mapped.
        this.root.setTag(null);
        this.actionText = (TextView) bindings[14];
        this.contextText = (TextView) bindings[12];
        this.contextTitle = (TextView) bindings[11];
        this.createdDate = (TextView) bindings[8];
        this.creatorImage = (ImageView) bindings[4];
        this.creatorName = (TextView) bindings[6];
        this.creatorText = (TextView) bindings[9];
        this.divider = (View) bindings[10];
        this.priorityIcon = (ImageView) bindings[5];
        this.snippetImage = (ImageView) bindings[16];
        this.snippetText = (TextView) bindings[17];
        this.snippetView = (LinearLayout) bindings[15];
        this.topSection = (RelativeLayout) bindings[3];
        this.notificationType = (TextView) bindings[1];
        this.unreadIndicator = (ImageView) bindings[7];
        this.setRootTag(root);
        // Marks the binding dirty and requests its first executeBindings pass.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 1 is the only bit in use.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every variable id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            // Taking and zeroing the flags under the lock makes hasPendingBindings report false
            // after this pass; nothing is written to the views.
            this.dirtyFlags = 0L;
        }
    }

    public static ItemNotificationCompositeBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // A root inflated from another layout carries a different tag and is refused with a
        // RuntimeException that shows the tag it found.
        if (!"layout/item_notification_composite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNotificationCompositeBinding(bindingComponent, view);
    }

    static {
        // No included layouts; the puts that follow assign slots 1 to 17 in step with the indexes
        // the constructor casts, so reordering either side would put a view into the wrong typed
        // field.
        includes = null;
        (viewIdMap = new SparseIntArray()).put(R.id.notification_type, 1);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.item_notification, 2);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_top_section, 3);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_creator_image, 4);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_priority_icon, 5);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_creator_name, 6);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_unread_indicator, 7);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_created_date, 8);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_creator_text, 9);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_divider, 10);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_context_title, 11);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_context_text, 12);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.attached_document, 13);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_action_text, 14);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_snippet_view, 15);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_snippet_image, 16);
        ItemNotificationCompositeBinding.viewIdMap.put(R.id.notification_snippet_text, 17);
    }
}
