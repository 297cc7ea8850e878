/*
 * Holds references to the broadcast popup's views and binds no variables. The constructor looks
 * the views up once and invalidates. executeBindings only clears the dirty flags, so callers set
 * content on the public fields directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.customlayouts.ScrimInsetsFrameLayout;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.seasons52.team.R;

@SuppressWarnings("PointlessBooleanExpression")
public class ActivityBroadcastPopupBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Maps view ids to slots 2 to 9 of the bindings array; slot 0, the root, and slot 1, the
        // header, are found through their layout tags.
        viewIdMap.put(R.id.broadcast_popup_container, 2);
        viewIdMap.put(R.id.broadcast_popup_header, 3);
        viewIdMap.put(R.id.close, 4);
        viewIdMap.put(R.id.broadcast_popup_card, 5);
        viewIdMap.put(R.id.attached_document, 6);
        viewIdMap.put(R.id.complete_survey, 7);
        viewIdMap.put(R.id.view_full, 8);
        viewIdMap.put(R.id.progress_bar, 9);
    }

    public final TextView attachedDocumentText;
    public final View headerView;
    public final LinearLayout containerLayout;
    public final CardView card;
    private long dirtyFlags = -1;
    private final RelativeLayout headerLayout;
    public final Button surveyButton;
    private final ScrimInsetsFrameLayout containerRoot;
    public final AccentColorButton viewFullButton;
    public final ProgressBar progressBar;
    public final ImageView closeButton;
    public final TextView headerTitle;

    public ActivityBroadcastPopupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root, the header and the eight mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap);
        this.attachedDocumentText = (TextView) bindings[6];
        // headerView and headerLayout below are both read from slot 1, so they are the same view
        // held under two types.
        this.headerView = (View) bindings[1];
        this.headerView.setTag(null);
        this.containerLayout = (LinearLayout) bindings[2];

        this.card = (CardView) bindings[5];
        this.headerTitle = (TextView) bindings[3];
        this.closeButton = (ImageView) bindings[4];
        this.surveyButton = (Button) bindings[7];
        this.containerRoot = (ScrimInsetsFrameLayout) bindings[0];
        this.containerRoot.setTag(null);
        this.headerLayout = (RelativeLayout) bindings[1];
        this.headerLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[9];
        this.viewFullButton = (AccentColorButton) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // There is only one dirty bit, because the binding has no variables.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since there are no variables to set.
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
    }

    /**
     * Binds only a view tagged for this layout and throws for any other; this class has no
     * overload without a component.
     */
    public static ActivityBroadcastPopupBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_broadcast_popup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBroadcastPopupBinding(bindingComponent, view);
    }
}
