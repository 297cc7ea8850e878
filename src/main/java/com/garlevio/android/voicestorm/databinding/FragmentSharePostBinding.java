/*
 * Holds the views of the share-post layout and keeps two of them in step with a loading flag and a
 * SharePostFragment. The constructor maps the inflated view tree into an indexed array and assigns
 * the typed fields from it. setLoading and setFragment store their value, set a dirty bit and
 * request a rebind. executeBindings later takes and clears those bits under the instance lock and
 * applies only the affected updates: loading switches visibility between contentLayout and
 * editLayout, and the fragment is wrapped in a reused click listener on the add-channel button.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.activity.SharePostFragment;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.seasons52.team.R;

public class FragmentSharePostBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    /**
     * Maps view ids to slots of the array that mapBindings fills. Slots 4 to 12 are views found by
     * id, and slots 0 to 3 are tagged views whose tags the constructor clears with setTag(null).
     */
    private static final SparseIntArray viewIds =
            new SparseIntArray();

    static {
        viewIds.put(R.id.share_tabs, 4);
        viewIds.put(R.id.share_title, 5);
        viewIds.put(R.id.share_reaction_edit_count, 6);
        viewIds.put(R.id.share_reaction_edit, 7);
        viewIds.put(R.id.share_channels_list, 8);
        viewIds.put(R.id.share_button, 9);
        viewIds.put(R.id.share_schedule_button, 10);
        viewIds.put(R.id.share_progress, 11);
        viewIds.put(R.id.share_view_disclosures, 12);
    }

    private final AccentColorButton addChannelButton;
    public final AccentColorButton scheduleButton;
    public final EditText reactionEdit;
    public final AccentColorButton shareButton;
    public final LinearLayout channelsList;
    public final View shareContent;
    public final View shareContentFrame;
    private Boolean loading;
    public final View shareContentInner;
    public final TextView title;
    public final TextView reactionEditCount;
    public final TabLayout tabs;
    public final ProgressBar progress;
    private final ScrollView scrollView;
    private final LinearLayout contentLayout;
    public final LinearLayout editLayout;
    private SharePostFragment mFragment;
    public final TextView viewDisclosures;
    private FragmentSharePostBinding.OnClickListenerImpl clickListener;
    /**
     * Bit 0x1 marks that loading changed, 0x2 that the fragment changed, and 0x4 a full
     * invalidation; the -1 start value is replaced when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public FragmentSharePostBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIds);
        this.addChannelButton = (AccentColorButton) bindings[3];
        this.addChannelButton.setTag(null);
        this.scheduleButton = (AccentColorButton) bindings[10];
        this.reactionEdit = (EditText) bindings[7];
        this.shareButton = (AccentColorButton) bindings[9];
        this.channelsList = (LinearLayout) bindings[8];
        this.shareContent = (View) bindings[1];
        this.shareContent.setTag(null);
        this.shareContentFrame = (View) bindings[1];
        this.shareContentFrame.setTag(null);
        this.shareContentInner = (View) bindings[1];
        this.shareContentInner.setTag(null);
        this.title = (TextView) bindings[5];
        this.reactionEditCount = (TextView) bindings[6];
        this.tabs = (TabLayout) bindings[4];
        this.progress = (ProgressBar) bindings[11];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.editLayout = (LinearLayout) bindings[2];
        this.editLayout.setTag(null);
        this.viewDisclosures = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of both masks tested in executeBindings (0x5 and 0x6), so a full
                // invalidation refreshes the visibility pair and the click listener.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public void setFragment(SharePostFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id, so loading and fragment can only be set through
        // their typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered (the constructor passes 0 slots to super), so no field
        // change ever causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the lock means a setter running during this pass
        // adds its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final Boolean loading = this.loading;
        // safeUnbox maps a null loading to false, so until setLoading is called contentLayout is
        // hidden and editLayout is shown; with loading true the two swap.
        final boolean loadingValue = DynamicUtil.safeUnbox(loading);
        final boolean notLoading = !loadingValue;
        final SharePostFragment fragment = this.mFragment;
        FragmentSharePostBinding.OnClickListenerImpl listener = null;

        // One listener instance is reused across rebinds. When fragment is null, listener stays
        // null, which removes the add-channel click handler below.
        if ((dirtyFlags & 0x6L) != 0) {
                if (fragment != null) {
                    if (clickListener == null) {
                        listener = clickListener = new FragmentSharePostBinding.OnClickListenerImpl();
                    } else {
                        listener = clickListener;
                    }
                    listener = listener.setValue(fragment);
                }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setVisible(this.contentLayout, loadingValue);
            BindingAdapters.setVisible(this.editLayout, notLoading);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.addChannelButton.setOnClickListener(listener);
        }
    }

    public static FragmentSharePostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSharePostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentSharePostBinding>inflate(inflater, R.layout.fragment_share_post, root, attachToRoot, bindingComponent);
    }
    public static FragmentSharePostBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root view carrying this layout's marker tag is accepted; any other view,
        // including one with a null tag, gets a RuntimeException.
        if (!"layout/fragment_share_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSharePostBinding(bindingComponent, view);
    }
    /**
     * Forwards add-channel clicks to the fragment. setValue returns null for a null fragment, so
     * executeBindings never attaches a listener holding null.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private SharePostFragment value;
        public OnClickListenerImpl setValue(SharePostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClickAddChannel(arg0); 
        }
    }
}
