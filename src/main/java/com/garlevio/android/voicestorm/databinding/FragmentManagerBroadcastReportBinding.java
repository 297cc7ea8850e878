/*
 * Binds a broadcast report screen. It maps the inflated layout's views, holds the broadcast
 * details and the fragment, and on each rebind pushes values derived from them into the views.
 * Each setter records which input changed in mDirtyFlags and requests a rebind, and
 * executeBindings takes and clears those flags under a lock and updates only the views that depend
 * on the set bits. The included post snippet and the three chart bindings are invalidated, checked
 * for pending work and executed together with this binding. The two click callbacks go through
 * _internalCallbackOnClick by source id to the fragment, which reads the current details at click
 * time.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportFragment;
import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipients;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPostOverview;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FragmentManagerBroadcastReportBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eighteen binding slots. Slot 8 (the post container) includes the post snippet layout at
        // slot 12, and slot 11 (the content layout) includes three chart layouts at slots 13, 14
        // and 15.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(8,
            new String[]{"include_post_snippet_view"},
            new int[]{12},
            new int[]{R.layout.include_post_snippet_view});
        sIncludes.setIncludes(11,
            new String[]{"broadcast_report_chart_view", "broadcast_report_chart_view", "broadcast_report_chart_view"},
            new int[]{13, 14, 15},
            new int[]{R.layout.broadcast_report_chart_view, R.layout.broadcast_report_chart_view, R.layout.broadcast_report_chart_view});
        // Views found only by id, not tagged for binding, take the last two slots: the scroll view
        // at 16 and the documents view at 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.broadcast_report_scroll, 16);
        sViewsWithIds.put(R.id.documents_view, 17);
    }
    // views
    public final TextView reportButton;
    public final ImageView statusIcon;
    public final IncludePostSnippetViewBinding postSnippetBinding;
    public final LinearLayout contentLayout;
    public final FrameLayout postContainer;
    public final SwipeRefreshLayout refreshLayout;
    public final NestedScrollView scrollView;
    public final DocumentsView documentsView;
    // variables
    private DsApiBroadcastDetails mBroadcastDetails;
    private ManagerBroadcastReportFragment mFragment;
    private final CreatorView creatorView;
    private final TextView recipientsCountView;
    private final BroadcastReportChartViewBinding firstChartBinding;
    private final BroadcastReportChartViewBinding secondChartBinding;
    private final BroadcastReportChartViewBinding thirdChartBinding;
    private final ImageView priorityIcon;
    private final TextView divisionsView;
    private final TextView orgHierarchyView;
    private final TextView headlineView;
    private final TextView customMessageView;
    // listeners
    private final View.OnClickListener reportButtonCallback;
    private final View.OnClickListener postContainerCallback;
    // bit 0: post snippet, bit 1: broadcast details, bit 2: fragment, bit 3: full rebind
    private long mDirtyFlags = -1L;

    public FragmentManagerBroadcastReportBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the count of observed local fields; the single slot 0 is the post
        // snippet, whose changes arrive in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.reportButton = (TextView) bindings[9];
        // Clearing each bound view's tag removes its layout marker once it has been mapped;
        // setRootTag below then attaches this binding to the root view.
        this.reportButton.setTag(null);
        this.statusIcon = (ImageView) bindings[7];
        this.statusIcon.setTag(null);
        this.postSnippetBinding = (IncludePostSnippetViewBinding) bindings[12];
        setContainedBinding(this.postSnippetBinding);
        this.contentLayout = (LinearLayout) bindings[11];
        this.contentLayout.setTag(null);
        this.postContainer = (FrameLayout) bindings[8];
        this.postContainer.setTag(null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        // The scroll view and documents view are only exposed, never bound, so their tags are left
        // as they are.
        this.scrollView = (NestedScrollView) bindings[16];
        this.documentsView = (DocumentsView) bindings[17];
        this.creatorView = (CreatorView) bindings[1];
        this.creatorView.setTag(null);
        this.recipientsCountView = (TextView) bindings[10];
        this.recipientsCountView.setTag(null);
        this.firstChartBinding = (BroadcastReportChartViewBinding) bindings[13];
        setContainedBinding(this.firstChartBinding);
        this.secondChartBinding = (BroadcastReportChartViewBinding) bindings[14];
        setContainedBinding(this.secondChartBinding);
        this.thirdChartBinding = (BroadcastReportChartViewBinding) bindings[15];
        setContainedBinding(this.thirdChartBinding);
        this.priorityIcon = (ImageView) bindings[2];
        this.priorityIcon.setTag(null);
        this.divisionsView = (TextView) bindings[3];
        this.divisionsView.setTag(null);
        this.orgHierarchyView = (TextView) bindings[4];
        this.orgHierarchyView.setTag(null);
        this.headlineView = (TextView) bindings[5];
        this.headlineView.setTag(null);
        this.customMessageView = (TextView) bindings[6];
        this.customMessageView.setTag(null);
        setRootTag(root);
        // listeners
        reportButtonCallback = new OnClickListener(this, 2);
        postContainerCallback = new OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings attaches the listeners and writes
        // every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 3 alone is enough because every mask tested in
                // executeBindings (0xe, 0xa, 0xc, 0x8) includes it.
                mDirtyFlags = 0x8L;
        }
        // The included bindings are invalidated too so they redraw in the same pass;
        // hasPendingBindings checks their state separately.
        postSnippetBinding.invalidateAll();
        firstChartBinding.invalidateAll();
        secondChartBinding.invalidateAll();
        thirdChartBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are read under the same lock the setters use. The included bindings are
            // then asked in turn, and any one with pending work makes the result true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (postSnippetBinding.hasPendingBindings()) {
            return true;
        }
        if (firstChartBinding.hasPendingBindings()) {
            return true;
        }
        if (secondChartBinding.hasPendingBindings()) {
            return true;
        }
        if (thirdChartBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void setBroadcastDetails(DsApiBroadcastDetails BroadcastDetails) {
        this.mBroadcastDetails = BroadcastDetails;
        synchronized(this) {
            // Bit 1 drives the 0xa and 0xe branches of executeBindings: every value read from the
            // details, plus the divisions and hierarchy text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setFragment(ManagerBroadcastReportFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 2 drives the 0xc branch (refresh listener) and the 0xe branch (the divisions and
            // hierarchy text that the fragment formats).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the details and fragment can be set only through their
        // typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only local field 0, the post snippet, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangePostSnippet((IncludePostSnippetViewBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onChangePostSnippet(IncludePostSnippetViewBinding PostSnippet, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets bit 0 and returns true, which tells the base class to schedule a
            // rebind. Other field ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step. A setter that runs during this pass
        // sets fresh bits and gets its own later rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DsApiBroadcastDetails broadcastDetails = mBroadcastDetails;
        String orgHierarchyText = null;
        ArrayList<DsApiDivision> broadcastDetailsDivisions = null;
        String divisionsText = null;
        boolean managerPresent = false;
        ManagerBroadcastReportFragment fragment = mFragment;
        Date broadcastDetailsSentDate = null;
        DsApiUserOverview broadcastDetailsSenderInfo = null;
        DsApiBroadcastRecipients broadcastDetailsRecipients = null;
        String broadcastDetailsHeadline;
        DsApiEnums.UserNotificationPriorityEnum broadcastDetailsPriority;
        String recipientsCountText;
        String broadcastDetailsCustomMessage;
        boolean broadcastDetailsImagesNotNull;
        ArrayList<DsApiPostOverview> broadcastDetailsPosts;

        // 0xe means details, fragment or full rebind. Without any of them every derived value
        // stays null or false, and none of the view branches below run.
        if ((dirtyFlags & 0xeL) != 0) {
            // Fields are read from the details only when the details bit or the full-rebind bit is
            // set. A fragment-only change leaves these values null, and the views that use them
            // are written only under the same 0xa test.
            if ((dirtyFlags & 0xaL) != 0) {
                HashMap<String, DsApiImageInfo> broadcastDetailsImages;
                if (broadcastDetails != null) {
                    broadcastDetailsCustomMessage = broadcastDetails.customMessage;
                    broadcastDetailsPosts = broadcastDetails.posts;
                    broadcastDetailsPriority = broadcastDetails.getPriority();
                    broadcastDetailsImages = broadcastDetails.images;
                    broadcastDetailsHeadline = broadcastDetails.headline;
                    broadcastDetailsSentDate = broadcastDetails.sentDate;
                    broadcastDetailsSenderInfo = broadcastDetails.senderInfo;
                } else {
                    broadcastDetailsPosts = null;
                    broadcastDetailsHeadline = null;
                    broadcastDetailsSenderInfo = null;
                    broadcastDetailsImages = null;
                    broadcastDetailsCustomMessage = null;
                    broadcastDetailsPriority = null;
                    broadcastDetailsSentDate = null;
                }
                // The status icon is shown whenever the details carry an images map, even an empty
                // one, because only null is tested.
                broadcastDetailsImagesNotNull = (broadcastDetailsImages) != (null);
            } else {
                broadcastDetailsCustomMessage = null;
                broadcastDetailsImagesNotNull = false;
                broadcastDetailsPriority = null;
                broadcastDetailsPosts = null;
                broadcastDetailsHeadline = null;
                broadcastDetailsSentDate = null;
                broadcastDetailsSenderInfo = null;
            }
            // Divisions and recipients are read on any 0xe pass because the fragment-formatted
            // text below needs them even when only the fragment changed.
            if (broadcastDetails != null) {
                broadcastDetailsDivisions = broadcastDetails.divisions;
                broadcastDetailsRecipients = broadcastDetails.recipients;
            }
            if (fragment != null) {
                // With a null fragment the divisions and hierarchy text stay null, and the 0xe
                // branch below writes null into both views.
                divisionsText = fragment.formatDivisions(broadcastDetailsDivisions);
            }
            DsApiUserOverview orgHierarchyManager;
            DsApiEnums.OrganizationalSearchTypeEnum orgHierarchyType;
            if (broadcastDetailsRecipients != null) {
                orgHierarchyManager = broadcastDetailsRecipients.orgHierarchyManager;
                orgHierarchyType = broadcastDetailsRecipients.getOrgHierarchyType();
            } else {
                orgHierarchyType = null;
                orgHierarchyManager = null;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                // The hierarchy view's visibility depends only on whether the recipients name a
                // manager, so it needs the details bits; its text also changes with the fragment.
                managerPresent = orgHierarchyManager != null;
            }
            String orgHierarchyManagerDisplayName = orgHierarchyManager != null ? orgHierarchyManager.displayName : null;
            if (fragment != null) {
                // The fragment receives a null name and a null type when the recipients or the
                // manager are missing.
                orgHierarchyText = fragment.formatOrgHierarchy(orgHierarchyManagerDisplayName, orgHierarchyType);
            }
            if ((dirtyFlags & 0xaL) != 0) {
                long broadcastDetailsRecipientsTotal;
                if (broadcastDetailsRecipients != null) {
                    broadcastDetailsRecipientsTotal = broadcastDetailsRecipients.total;
                } else {
                    // Missing recipients count as zero, so the plural string is still formatted,
                    // with quantity 0.
                    broadcastDetailsRecipientsTotal = 0L;
                }
                // The long total is narrowed to int only to choose the plural form, and the full
                // long is what gets formatted. For example, a total of 3 selects the form for 3
                // and shows 3. A total above Integer.MAX_VALUE wraps when the form is chosen, but
                // the number shown stays correct.
                int broadcastRecipientTotalUsers = (int) broadcastDetailsRecipientsTotal;
                recipientsCountText = recipientsCountView.getResources()
                        .getQuantityString(R.plurals.broadcast_report_recipients_format, broadcastRecipientTotalUsers,
                        Long.valueOf(broadcastDetailsRecipientsTotal));
            } else {
                recipientsCountText = null;
            }
        } else {
            broadcastDetailsHeadline = null;
            broadcastDetailsPriority = null;
            managerPresent = false;
            divisionsText = null;
            broadcastDetailsPosts = null;
            broadcastDetailsCustomMessage = null;
            recipientsCountText = null;
            broadcastDetailsDivisions = null;
            orgHierarchyText = null;
            broadcastDetailsImagesNotNull = false;
        }
        // Click listeners are attached only on a full rebind. They never need replacing because
        // they read the details and fragment at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.reportButton.setOnClickListener(reportButtonCallback);
            this.postContainer.setOnClickListener(postContainerCallback);
        }
        // All details-derived writes run together. With null details the texts are cleared, the
        // status icon and hierarchy view are passed false, and the post and divisions views are
        // checked against null lists.
        if ((dirtyFlags & 0xaL) != 0) {
            BindingAdapters.setVisible(this.statusIcon, broadcastDetailsImagesNotNull);
            BindingAdapters.setVisibleIfNotEmpty(this.postContainer, broadcastDetailsPosts);
            this.creatorView.setUserOverview(broadcastDetailsSenderInfo);
            this.creatorView.setDate(broadcastDetailsSentDate);
            TextViewBindingAdapter.setText(this.recipientsCountView, recipientsCountText);
            ManagerBroadcastReportFragment.setPriorityIcon(this.priorityIcon, broadcastDetailsPriority);
            BindingAdapters.setVisibleIfNotEmpty(this.divisionsView, broadcastDetailsDivisions);
            BindingAdapters.setVisible(this.orgHierarchyView, managerPresent);
            TextViewBindingAdapter.setText(this.headlineView, broadcastDetailsHeadline);
            // setLinkableText runs after the plain setText with the same value, so anything it
            // applies to the view is applied last.
            BindingAdapters.setLinkableText(this.headlineView, (CharSequence) broadcastDetailsHeadline);
            TextViewBindingAdapter.setText(this.customMessageView, broadcastDetailsCustomMessage);
            BindingAdapters.setLinkableText(this.customMessageView, (CharSequence) broadcastDetailsCustomMessage);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The fragment itself serves as the refresh listener. This also runs when only the
            // fragment changed, and a null fragment clears the listener.
            this.refreshLayout.setOnRefreshListener(fragment);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The divisions and hierarchy text depend on both the details and the fragment, so
            // they are written under the wider 0xe mask, apart from the visibility writes above.
            TextViewBindingAdapter.setText(this.divisionsView, divisionsText);
            TextViewBindingAdapter.setText(this.orgHierarchyView, orgHierarchyText);
        }
        // Each included binding then runs its own pending work, whichever flags this pass had.
        executeBindingsOn(this.postSnippetBinding);
        executeBindingsOn(this.firstChartBinding);
        executeBindingsOn(this.secondChartBinding);
        executeBindingsOn(this.thirdChartBinding);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg0) {
        switch(sourceId) {
            case 1: {
                // The post container opens the first attached post. Nothing happens unless the
                // fragment and details are both set and the posts list is present with a non-null
                // first entry; getFromList returns null for an empty list.
                DsApiBroadcastDetails broadcastDetails = mBroadcastDetails;
                ManagerBroadcastReportFragment fragment = mFragment;
                if (fragment != null && broadcastDetails != null) {
                    ArrayList<DsApiPostOverview> broadcastDetailsPosts = broadcastDetails.posts;
                    if (broadcastDetailsPosts != null) {
                        // first attached post
                        DsApiPostOverview broadcastDetailsPostsGetPosts = getFromList(broadcastDetailsPosts, 0);
                        if (broadcastDetailsPostsGetPosts != null) {
                            fragment.openPostDetail(broadcastDetailsPostsGetPosts.postId);
                        }
                    }
                }
                break;
            }
            case 2: {
                // The report button passes the current details to bindDocuments even when they are
                // null; only a missing fragment skips the call.
                DsApiBroadcastDetails broadcastDetails = mBroadcastDetails;
                ManagerBroadcastReportFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.bindDocuments(broadcastDetails);
                }
                break;
            }
        }
    }
    /**
     * Uses the default binding component; the four-argument form lets the caller supply another
     * one.
     */
    public static FragmentManagerBroadcastReportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentManagerBroadcastReportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentManagerBroadcastReportBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_manager_broadcast_report, root, attachToRoot, bindingComponent);
    }
    public static FragmentManagerBroadcastReportBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's layout tag is checked first, so a view from another layout fails at once with
        // its tag in the message instead of failing later during mapping.
        if (!"layout/fragment_manager_broadcast_report_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentManagerBroadcastReportBinding(bindingComponent, view);
    }
}
