/*
 * Holds the image and label views of a report chart layout and binds no variables. executeBindings
 * only clears the dirty flags, so content is set directly on the public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class BroadcastReportChartViewBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 and 2 come from view ids; slot 0, the root layout, is found through its layout
        // tag.
        viewIdMap.put(R.id.broadcast_report_chart_image, 1);
        viewIdMap.put(R.id.broadcast_report_chart_label, 2);
    }

    private long dirtyFlags = -1;
    public final ImageView chartImage;
    public final TextView chartLabel;
    private final LinearLayout rootLayout;

    public BroadcastReportChartViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, the image and the label.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.chartImage = (ImageView) bindings[1];
        this.chartLabel = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The one dirty bit is set by invalidateAll and cleared by executeBindings.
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
     * Binds only a view tagged for this layout; any other view throws.
     */
    public static BroadcastReportChartViewBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/broadcast_report_chart_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BroadcastReportChartViewBinding(bindingComponent, view);
    }

}
