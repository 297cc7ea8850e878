/*
 * Holds the views of the submit-post layout and recomputes their visibility and listeners from a
 * SubmitPostFragment. The fragment is the only variable. Three observables reached through it (its
 * inProgress ObservableBoolean, its categories helper and its tags helper) are registered in slots
 * 0, 1 and 2, so their change callbacks reach onFieldChange and set dirty bits. executeBindings
 * takes and clears those bits under the lock and reads only the values whose bits are set. It
 * records each conditional's outcome in higher bits, then applies visibility to the buttons,
 * progress bar, info text and flow layouts and wires click and editor-action listeners to the
 * fragment.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customlayouts.FlowLayout;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.garlevio.android.voicestorm.customviews.ExoPlayerView;
import com.garlevio.android.voicestorm.customviews.ForegroundImageView;
import com.garlevio.android.voicestorm.customviews.MaxHeightFrameLayout;
import com.garlevio.android.voicestorm.submit.SubmitPostFragment;
import com.seasons52.team.R;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentSubmitPostBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    /**
     * Maps view ids to array slots 10 to 23; slots 0 to 9 are the tagged views whose tags the
     * constructor clears.
     */
    private static final SparseIntArray viewIds =
            new SparseIntArray();

    static {
        viewIds.put(R.id.submit_post_media_container, 10);
        viewIds.put(R.id.submit_post_viewpager_container, 11);
        viewIds.put(R.id.submit_post_viewpager, 12);
        viewIds.put(R.id.submit_post_viewpagerindicator, 13);
        viewIds.put(R.id.submit_post_image, 14);
        viewIds.put(R.id.submit_post_video, 15);
        viewIds.put(R.id.submit_post_title_container, 16);
        viewIds.put(R.id.submit_post_title, 17);
        viewIds.put(R.id.submit_post_description_container, 18);
        viewIds.put(R.id.submit_post_description, 19);
        viewIds.put(R.id.submit_post_byline_container, 20);
        viewIds.put(R.id.submit_post_provider, 21);
        viewIds.put(R.id.submit_post_byline, 22);
        viewIds.put(R.id.submit_post_broadcast_after_publish, 23);
    }

    public final TextView titleText;
    public final EditText titleEdit;
    public final TextView byline;
    public final EditText descriptionEdit;
    private final TextView infoText;
    private SubmitPostFragment fragment;
    public final LinearLayout bylineContainer;
    public final ForegroundImageView image;
    public final FrameLayout titleContainer;
    public final MaxHeightFrameLayout mediaContainer;
    public final EditText bylineEdit;
    public final AccentColorButton primaryButton;
    public final ProgressBar progress;
    public final ExoPlayerView video;
    public final AccentColorButton secondaryButton;
    private final NestedScrollView scrollView;
    /**
     * Both listener wrappers are created on the first bind with a non-null fragment and then
     * reused, with only their target fragment replaced.
     */
    private FragmentSubmitPostBinding.OnEditorActionListenerImpl editorActionListener;
    public final FlowLayout categoriesLayout;
    public final TextView descriptionText;
    public final FlowLayout tagsLayout;
    public final CirclePageIndicator pageIndicator;
    private FragmentSubmitPostBinding.OnClickListenerImpl clickListener;
    public final FrameLayout descriptionContainer;
    public final ImageView providerImage;
    public final ViewPager viewPager;
    public final LinearLayout viewPagerContainer;
    public final SwitchCompat broadcastSwitch;
    /**
     * Change bits: 0x1 inProgress value, 0x2 categories helper, 0x4 tags helper, 0x8 fragment,
     * 0x10 to 0x40 categories properties, 0x80 to 0x400 tags properties, 0x800 full invalidation.
     * The -1 start value is overwritten by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public FragmentSubmitPostBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 passed to super is the number of observable slots used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 24, includedLayouts, viewIds);
        this.titleText = (TextView) bindings[17];
        this.titleEdit = (EditText) bindings[3];
        this.titleEdit.setTag(null);
        this.byline = (TextView) bindings[22];
        this.descriptionEdit = (EditText) bindings[2];
        this.descriptionEdit.setTag(null);
        this.infoText = (TextView) bindings[4];
        this.infoText.setTag(null);
        this.bylineContainer = (LinearLayout) bindings[20];
        this.image = (ForegroundImageView) bindings[14];
        this.titleContainer = (FrameLayout) bindings[16];
        this.mediaContainer = (MaxHeightFrameLayout) bindings[10];
        this.bylineEdit = (EditText) bindings[1];
        this.bylineEdit.setTag(null);
        this.primaryButton = (AccentColorButton) bindings[8];
        this.primaryButton.setTag(null);
        this.progress = (ProgressBar) bindings[9];
        this.progress.setTag(null);
        this.video = (ExoPlayerView) bindings[15];
        this.secondaryButton = (AccentColorButton) bindings[7];
        this.secondaryButton.setTag(null);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.categoriesLayout = (FlowLayout) bindings[6];
        this.categoriesLayout.setTag(null);
        this.descriptionText = (TextView) bindings[19];
        this.tagsLayout = (FlowLayout) bindings[5];
        this.tagsLayout.setTag(null);
        this.pageIndicator = (CirclePageIndicator) bindings[13];
        this.descriptionContainer = (FrameLayout) bindings[18];
        this.providerImage = (ImageView) bindings[21];
        this.viewPager = (ViewPager) bindings[12];
        this.viewPagerContainer = (LinearLayout) bindings[11];
        this.broadcastSwitch = (SwitchCompat) bindings[23];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is part of every change mask tested in executeBindings, so a full
                // invalidation recomputes every view.
                dirtyFlags = 0x800L;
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

    public void setFragment(SubmitPostFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            // 0x8 is also in every change mask, so a new fragment makes executeBindings reread
            // both helpers and inProgress and re-register them in their slots.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id; the fragment can only be set through setFragment.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the object was registered in through updateRegistration.
        // Returning true asks the base class to rebind, and false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentProgressHelper((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFragmentCategoriesHelper((SubmitPostFragment.CategoriesHelper) object, fieldId);
            case 2 :
                return onChangeFragmentTagsHelper((SubmitPostFragment.TagsHelper) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is what the data binding library sends when the whole ObservableBoolean changes,
     * so any set() marks bit 0x1.
     */
    private boolean onChangeFragmentProgressHelper(ObservableBoolean FragmentProgressHelper, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the categories helper's property ids to dirty bits 0x2, 0x10, 0x20 and 0x40; any other
     * id returns false and triggers no rebind.
     */
    private boolean onChangeFragmentCategoriesHelper(SubmitPostFragment.CategoriesHelper FragmentCategoriesHelper, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 58: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 23: {
                synchronized(this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the tags helper's property ids to dirty bits 0x4, 0x80, 0x100, 0x200 and 0x400; any
     * other id returns false and triggers no rebind.
     */
    private boolean onChangeFragmentTagsHelper(SubmitPostFragment.TagsHelper FragmentTagsHelper, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                        dirtyFlags |= 0x80L;
                }
                return true;
            }
            case 58: {
                synchronized(this) {
                        dirtyFlags |= 0x100L;
                }
                return true;
            }
            case 23: {
                synchronized(this) {
                        dirtyFlags |= 0x200L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                        dirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags together means a change arriving mid-pass is kept for the
        // next pass. Branch bits set later live only in this local copy.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int secondaryButtonVisibility = 0;
        boolean categoriesLayoutVisible = false;
        boolean fragmentCategoriesHelperDisabled = false;
        boolean fragmentTagsHelperRequired = false;
        boolean fragmentCategoriesHelperAddHidden = false;
        boolean fragmentTagsHelperAddHidden = false;
        boolean fragmentTagsHelperHasRequiredTags = false;
        ObservableBoolean fragmentProgressHelper = null;
        int primaryButtonVisibility = 0;
        SubmitPostFragment fragment = this.fragment;
        boolean fragmentProgressHelperGet = false;
        FragmentSubmitPostBinding.OnClickListenerImpl fragmentOnAddClick = null;
        SubmitPostFragment.TagsHelper fragmentTagsHelper;
        boolean tagsLayoutVisible;
        FragmentSubmitPostBinding.OnEditorActionListenerImpl fragmentOnEditorAction;
        boolean fragmentTagsHelperDisabled;
        SubmitPostFragment.CategoriesHelper fragmentCategoriesHelper;

        // bits above 0xfff mark which branch of a conditional value was taken
        if ((dirtyFlags & 0xfffL) != 0) {
                // 0x809 covers a full invalidation, a new fragment, or a change in the inProgress
                // value; only then is the progress state reread.
                if ((dirtyFlags & 0x809L) != 0) {
                        if(fragment != null) {
                            fragmentProgressHelper = fragment.inProgress;
                        }
                        // Keeps slot 0 listening to the current inProgress object; with a null
                        // fragment, null is passed here.
                        updateRegistration(0, fragmentProgressHelper);
                        if(fragmentProgressHelper != null) {
                            fragmentProgressHelperGet = fragmentProgressHelper.get();
                        }
                        if((dirtyFlags & 0x41000L) != 0) {
                            if(fragmentProgressHelperGet) {
                                    dirtyFlags |= 0x2000000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000000L;
                            }
                        }
                } else {
                        fragmentProgressHelper = null;
                }
                // With a null fragment both listeners stay null, and applying them further down
                // clears the handlers on the buttons and edit texts.
                if ((dirtyFlags & 0x808L) != 0 && fragment != null) {
                        fragmentOnEditorAction = (((editorActionListener == null) ? (editorActionListener = new FragmentSubmitPostBinding.OnEditorActionListenerImpl()) : editorActionListener).setValue(fragment));
                        fragmentOnAddClick = (((clickListener == null) ? (clickListener = new FragmentSubmitPostBinding.OnClickListenerImpl()) : clickListener).setValue(fragment));
                } else {
                        fragmentOnEditorAction = null;
                }
                // 0x86b includes the progress bit 0x1, because primary button visibility below
                // depends on inProgress as well as on the categories helper.
                if ((dirtyFlags & 0x86bL) != 0) {
                        if(fragment != null) {
                            fragmentCategoriesHelper = fragment.getCategoriesHelper();
                        } else {
                            fragmentCategoriesHelper = null;
                        }
                        updateRegistration(1, fragmentCategoriesHelper);
                        if((dirtyFlags & 0x82aL) != 0) {
                                if(fragmentCategoriesHelper != null) {
                                    fragmentCategoriesHelperDisabled = fragmentCategoriesHelper.isDisabled();
                                }
                                // A null helper counts as not disabled, so the categories layout
                                // shows when no fragment is set.
                                categoriesLayoutVisible = !fragmentCategoriesHelperDisabled;
                        }
                        // Records whether the categories add button is hidden: 0x80000 when
                        // hidden, 0x40000 when shown.
                        if((dirtyFlags & 0x84bL) != 0) {
                                if(fragmentCategoriesHelper != null) {
                                    fragmentCategoriesHelperAddHidden = fragmentCategoriesHelper.isDisabled();
                                }
                                if(fragmentCategoriesHelperAddHidden) {
                                        dirtyFlags |= 0x80000L;
                                }
                                else {
                                        dirtyFlags |= 0x40000L;
                                }
                        }
                } else {
                        fragmentCategoriesHelper = null;
                }
                // 0xfbf includes every change bit except categories property 0x40, since nothing
                // derived from the tags helper depends on it.
                if ((dirtyFlags & 0xfbfL) != 0) {
                        if(fragment != null) {
                            fragmentTagsHelper = fragment.getTagsHelper();
                        } else {
                            fragmentTagsHelper = null;
                        }
                        updateRegistration(2, fragmentTagsHelper);
                        if((dirtyFlags & 0xbbeL) != 0) {
                                if(fragmentTagsHelper != null) {
                                    fragmentTagsHelperRequired = fragmentTagsHelper.isRequired();
                                }
                                // 0x800000 marks tags required. Only then is hasNoTags
                                // queried below, which gives && short-circuit behaviour.
                                if(fragmentTagsHelperRequired) {
                                        dirtyFlags |= 0x800000L;
                                }
                                else {
                                        dirtyFlags |= 0x400000L;
                                }
                        }
                        if((dirtyFlags & 0xc0dL) != 0) {
                                if(fragmentTagsHelper != null) {
                                    fragmentTagsHelperAddHidden = fragmentTagsHelper.isDisabled();
                                }
                                // 0x2000 records that the tags add button is hidden and 0x1000
                                // that it is shown.
                                if(fragmentTagsHelperAddHidden) {
                                        dirtyFlags |= 0x2000L;
                                }
                                else {
                                        dirtyFlags |= 0x1000L;
                                }
                        }
                        // With a null helper the tags layout stays visible, the same as for
                        // categories.
                        if((dirtyFlags & 0xa0cL) != 0) {
                                if(fragmentTagsHelper != null) {
                                    fragmentTagsHelperDisabled = fragmentTagsHelper.isDisabled();
                                } else {
                                    fragmentTagsHelperDisabled = false;
                                }
                                tagsLayoutVisible = !fragmentTagsHelperDisabled;
                        } else {
                                fragmentTagsHelperDisabled = false;
                                tagsLayoutVisible = false;
                        }
                } else {
                        fragmentTagsHelperDisabled = false;
                        fragmentTagsHelper = null;
                        tagsLayoutVisible = false;
                }
        } else {
                fragmentCategoriesHelper = null;
                fragmentTagsHelperDisabled = false;
                fragmentTagsHelper = null;
                tagsLayoutVisible = false;
                fragmentOnEditorAction = null;
        }
        // Reached only when tags are required, so hasNoTags is never called on a helper that
        // reports not required.
        if ((dirtyFlags & 0x800000L) != 0 && fragmentTagsHelper != null) {
                fragmentTagsHelperHasRequiredTags = !fragmentTagsHelper.hasNoTags();
        }
        int addButtonVisibility;
        // Runs when either add button is in its shown branch (0x40000 or 0x1000). It rereads
        // inProgress so that both buttons hide while work is in progress. Example: categories not
        // disabled and inProgress true gives addButtonVisibility GONE, so the primary button is
        // hidden.
        if ((dirtyFlags & 0x41000L) != 0) {
                if(fragment != null) {
                    fragmentProgressHelper = fragment.inProgress;
                }
                updateRegistration(0, fragmentProgressHelper);
                if(fragmentProgressHelper != null) {
                    fragmentProgressHelperGet = fragmentProgressHelper.get();
                }
                if(fragmentProgressHelperGet) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
                addButtonVisibility = fragmentProgressHelperGet ? View.GONE : View.VISIBLE;
        } else {
                addButtonVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0xc0dL) != 0) {
                // The secondary button follows the tags helper and the primary button follows the
                // categories helper. Each is GONE when its helper is disabled and otherwise takes
                // the shared progress-based visibility.
                secondaryButtonVisibility = fragmentTagsHelperAddHidden ? View.GONE : addButtonVisibility;
        }
        if ((dirtyFlags & 0x84bL) != 0) {
                primaryButtonVisibility = fragmentCategoriesHelperAddHidden ? View.GONE : addButtonVisibility;
        }
        boolean tagsComplete;
        if ((dirtyFlags & 0xbbeL) != 0) {
                // hasRequiredTags is false whenever tags are not required, because it was only
                // read under 0x800000, so this AND can only be true when both hold.
                tagsComplete = fragmentTagsHelperRequired && fragmentTagsHelperHasRequiredTags;
                if(tagsComplete) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
        } else {
                tagsComplete = false;
        }
        // 0x8000 means tags are complete, and only then is isDisabled reread. The fallback value
        // is forced to false below whenever tags are not complete.
        boolean tagsCompleteAndDisabled = fragmentTagsHelperDisabled;
        if ((dirtyFlags & 0x8000L) != 0 && fragmentTagsHelper != null) {
                tagsCompleteAndDisabled = fragmentTagsHelper.isDisabled();
        }
        if ((dirtyFlags & 0xbbeL) != 0) {
                if(!tagsComplete) {
                        tagsCompleteAndDisabled = false;
                }
                if(tagsCompleteAndDisabled) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
        } else {
                tagsCompleteAndDisabled = false;
        }
        boolean categoriesComplete;
        // 0x200000 means tags complete and disabled. Only then is hasNoCategories queried.
        if ((dirtyFlags & 0x200000L) != 0) {
                if(fragment != null) {
                    fragmentCategoriesHelper = fragment.getCategoriesHelper();
                }
                updateRegistration(1, fragmentCategoriesHelper);
                if(fragmentCategoriesHelper != null) {
                    categoriesComplete = !fragmentCategoriesHelper.hasNoCategories();
                } else {
                    categoriesComplete = false;
                }
        } else {
                categoriesComplete = false;
        }
        // Each stage is forced false when the previous one failed. This makes categoriesComplete
        // mean tags complete and disabled, and at least one category present.
        if ((dirtyFlags & 0xbbeL) != 0) {
                if(!tagsCompleteAndDisabled) {
                        categoriesComplete = false;
                }
                if(categoriesComplete) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
        } else {
                categoriesComplete = false;
        }
        // The last link of the chain. infoText shows only when tags are required, tags exist, tags
        // are disabled, categories exist and categories are disabled. Example: all hold except
        // hasNoCategories returning true, so categoriesComplete is false and infoText is hidden.
        boolean infoTextVisible = fragmentCategoriesHelperDisabled;
        if ((dirtyFlags & 0x20000L) != 0) {
                if(fragment != null) {
                    fragmentCategoriesHelper = fragment.getCategoriesHelper();
                }
                updateRegistration(1, fragmentCategoriesHelper);
                if(fragmentCategoriesHelper != null) {
                    infoTextVisible = fragmentCategoriesHelper.isDisabled();
                }
        }
        if ((dirtyFlags & 0xbbeL) != 0) {
                if(!categoriesComplete) {
                        infoTextVisible = false;
                }
        } else {
                infoTextVisible = false;
        }
        // Applies the listeners computed above. Null values remove the previous click and
        // editor-action handlers.
        if ((dirtyFlags & 0x808L) != 0) {
            this.primaryButton.setOnClickListener(fragmentOnAddClick);
            this.secondaryButton.setOnClickListener(fragmentOnAddClick);
            BindingAdapters.setOnEditorAction(this.titleEdit, fragmentOnEditorAction);
            BindingAdapters.setOnEditorAction(this.descriptionEdit, fragmentOnEditorAction);
            BindingAdapters.setOnEditorAction(this.bylineEdit, fragmentOnEditorAction);
        }
        if ((dirtyFlags & 0x84bL) != 0) {
            this.primaryButton.setVisibility(primaryButtonVisibility);
        }
        if ((dirtyFlags & 0xc0dL) != 0) {
            this.secondaryButton.setVisibility(secondaryButtonVisibility);
        }
        if ((dirtyFlags & 0xbbeL) != 0) {
            BindingAdapters.setVisible(this.infoText, infoTextVisible);
        }
        if ((dirtyFlags & 0x82aL) != 0) {
            BindingAdapters.setVisible(this.categoriesLayout, categoriesLayoutVisible);
        }
        // The progress bar is visible exactly when inProgress is true. A null fragment or null
        // inProgress leaves it hidden.
        if ((dirtyFlags & 0x809L) != 0) {
            BindingAdapters.setVisible(this.progress, fragmentProgressHelperGet);
        }
        if ((dirtyFlags & 0xa0cL) != 0) {
            BindingAdapters.setVisible(this.tagsLayout, tagsLayoutVisible);
        }
    }

    public static FragmentSubmitPostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSubmitPostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentSubmitPostBinding>inflate(inflater, R.layout.fragment_submit_post, root, attachToRoot, bindingComponent);
    }
    public static FragmentSubmitPostBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root view carrying this layout's marker tag is accepted; any other view,
        // including one with a null tag, gets a RuntimeException.
        if (!"layout/fragment_submit_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSubmitPostBinding(bindingComponent, view);
    }
    /**
     * Shared by both buttons and forwards their clicks to the fragment's onAddClick. setValue
     * returns null for a null fragment, so a listener holding null is never attached.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private SubmitPostFragment value;
        public OnClickListenerImpl setValue(SubmitPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onAddClick(arg0); 
        }
    }
    /**
     * Forwards editor actions from the title, description and byline fields to the fragment. The
     * returned boolean passes on the fragment's answer about whether the action was consumed.
     */
    public static class OnEditorActionListenerImpl implements TextView.OnEditorActionListener{
        private SubmitPostFragment value;
        public OnEditorActionListenerImpl setValue(SubmitPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            return this.value.onEditorAction(arg0, arg1, arg2); 
        }
    }
}
