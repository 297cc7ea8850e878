/*
 * Binds the onboarding screen: a ViewPager, four ImageView page dots and a position indicator
 * layout. Two variables drive it, the OnboardingFragment and a PagerAdapter. The fragment's
 * observable currentPage is also watched, so each page change marks dirty bit 0x1 through
 * onFieldChange. executeBindings turns the current page number into one "on" dot and three "off"
 * dots, attaches a page-selected listener that passes the new page back to the fragment's
 * setMenuState, and gives the pager its adapter. The setters and the observable callback only set
 * bits; every view write happens in executeBindings.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import com.seasons52.team.R;

public class FragmentOnboardingBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the indicator layout is looked up by id (slot 6). The root, the pager and the four
        // dots fill slots 0 to 5 through their tags, which the constructor clears.
        sViewsWithIds.put(R.id.onboarding_position_indicator, 6);
    }
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.ImageView mboundView2;
    private final android.widget.ImageView mboundView3;
    private final android.widget.ImageView mboundView4;
    private final android.widget.ImageView mboundView5;
    public final android.widget.LinearLayout positionIndicator;
    public final android.support.v4.view.ViewPager viewPager;
    private com.garlevio.android.voicestorm.onboarding.OnboardingFragment mFragment;
    private android.support.v4.view.PagerAdapter mPagerAdapter;
    /**
     * A single listener instance that each pass points at the current fragment instead of
     * allocating a new one.
     */
    private OnPageSelectedImpl mFragmentOnPageSelected;
    /**
     * Bits: 0x1 means currentPage changed, 0x2 fragment set, 0x4 pager adapter set, 0x8 full
     * invalidation. Higher bits are set only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentOnboardingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument, 1, reserves one observed local field, which executeBindings uses for
        // fragment.currentPage at index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.positionIndicator = (android.widget.LinearLayout) bindings[6];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[1];
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x8, so the first pass refreshes the
                // dots, the listener and the adapter together.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets 0x2. This re-reads currentPage (mask 0xb) and re-targets the page listener (mask 0xa)
     * but leaves the pager adapter alone.
     */
    public void setFragment(com.garlevio.android.voicestorm.onboarding.OnboardingFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Sets 0x4, which only the pager-adapter step (mask 0xc) reacts to.
     */
    public void setPagerAdapter(android.support.v4.view.PagerAdapter PagerAdapter) {
        this.mPagerAdapter = PagerAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the currentPage observable registered in executeBindings; any other
        // field id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentCurrentPage((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentCurrentPage(android.databinding.ObservableInt FragmentCurrentPage, int fieldId) {
        // Field id 0 means the observable's value as a whole changed. Returning true tells the
        // base class that a rebind is needed.
        switch (fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable fragmentCurrentPage0View2AndroidDrawableInt0 = null;
        android.graphics.drawable.Drawable fragmentCurrentPage0View4AndroidDrawableInt0 = null;
        com.garlevio.android.voicestorm.onboarding.OnboardingFragment fragment = mFragment;
        android.graphics.drawable.Drawable fragmentCurrentPage0View5AndroidDrawableInt0 = null;
        android.graphics.drawable.Drawable fragmentCurrentPage0View3AndroidDrawableInt0 = null;
        com.garlevio.android.voicestorm.ViewPagerBindingAdapters.OnPageSelected fragmentOnPageSelected = null;
        android.support.v4.view.PagerAdapter pagerAdapter = mPagerAdapter;
        boolean fragmentCurrentPage0Boolean3 = false;
        boolean fragmentCurrentPage0Boolean1 = false;
        int fragmentCurrentPage0View2AndroidDrawableInt01 = 0;
        boolean fragmentCurrentPage0Boolean4 = false;
        android.databinding.ObservableInt fragmentCurrentPage = null;
        int fragmentCurrentPageInt0 = 0;
        int fragmentCurrentPage0View3AndroidDrawableInt01 = 0;
        int fragmentCurrentPage0View4AndroidDrawableInt01 = 0;
        int fragmentCurrentPage0View5AndroidDrawableInt01 = 0;
        boolean fragmentCurrentPage0Boolean2 = false;

        // Mask 0xb matches a currentPage change, a fragment change or a full invalidation, since
        // any of these can change which dot is lit.
        if ((dirtyFlags & 0xbL) != 0) {



                if (fragment != null) {
                    // read fragment.currentPage
                    fragmentCurrentPage = fragment.currentPage;
                }
                // Registers the observable as local field 0 so its later changes come back through
                // onFieldChange. This runs even when the fragment is null, in which case null is
                // passed here.
                updateRegistration(0, fragmentCurrentPage);


                // With no fragment or no observable, the page number stays 0, so the first dot is
                // drawn as on.
                if (fragmentCurrentPage != null) {
                    // read fragment.currentPage.get()
                    fragmentCurrentPageInt0 = fragmentCurrentPage.get();
                }


                // read fragment.currentPage.get() == 0
                fragmentCurrentPage0Boolean1 = (fragmentCurrentPageInt0) == (0);
                // read fragment.currentPage.get() == 1
                fragmentCurrentPage0Boolean2 = (1) == (fragmentCurrentPageInt0);
                // read fragment.currentPage.get() == 2
                fragmentCurrentPage0Boolean3 = (2) == (fragmentCurrentPageInt0);
                // read fragment.currentPage.get() == 3
                fragmentCurrentPage0Boolean4 = (3) == (fragmentCurrentPageInt0);
            // Each comparison sets one bit of a pair in the local flags: 0x80/0x40 for page 0,
            // 0x800/0x400 for page 1, 0x200/0x100 for page 2, 0x20/0x10 for page 3. mDirtyFlags
            // was already cleared, so these bits never reach the next pass.
            if ((dirtyFlags & 0xbL) != 0) {
                if(fragmentCurrentPage0Boolean1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if(fragmentCurrentPage0Boolean2) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if(fragmentCurrentPage0Boolean3) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if(fragmentCurrentPage0Boolean4) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read fragment.currentPage.get() == 0 ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                fragmentCurrentPage0View2AndroidDrawableInt01 = ((fragmentCurrentPage0Boolean1) ? (R.drawable.ic_onboarding_indicator_on) : (R.drawable.ic_onboarding_indicator_off));
                // read fragment.currentPage.get() == 1 ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                fragmentCurrentPage0View3AndroidDrawableInt01 = ((fragmentCurrentPage0Boolean2) ? (R.drawable.ic_onboarding_indicator_on) : (R.drawable.ic_onboarding_indicator_off));
                // read fragment.currentPage.get() == 2 ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                fragmentCurrentPage0View4AndroidDrawableInt01 = ((fragmentCurrentPage0Boolean3) ? (R.drawable.ic_onboarding_indicator_on) : (R.drawable.ic_onboarding_indicator_off));
                // read fragment.currentPage.get() == 3 ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                fragmentCurrentPage0View5AndroidDrawableInt01 = ((fragmentCurrentPage0Boolean4) ? (R.drawable.ic_onboarding_indicator_on) : (R.drawable.ic_onboarding_indicator_off));

                // Turns each chosen resource id into a Drawable for its view. For example,
                // currentPage = 2 makes only the third comparison true, so mboundView4 gets
                // ic_onboarding_indicator_on and mboundView2, 3 and 5 get the off drawable. A page
                // value outside 0 to 3 turns all four dots off.
                fragmentCurrentPage0View2AndroidDrawableInt0 = getDrawableFromResource(mboundView2, fragmentCurrentPage0View2AndroidDrawableInt01);
                fragmentCurrentPage0View3AndroidDrawableInt0 = getDrawableFromResource(mboundView3, fragmentCurrentPage0View3AndroidDrawableInt01);
                fragmentCurrentPage0View4AndroidDrawableInt0 = getDrawableFromResource(mboundView4, fragmentCurrentPage0View4AndroidDrawableInt01);
                fragmentCurrentPage0View5AndroidDrawableInt0 = getDrawableFromResource(mboundView5, fragmentCurrentPage0View5AndroidDrawableInt01);
        }
        // Mask 0xa matches a fragment change or a full invalidation; a currentPage change alone
        // does not touch the listener.
        if ((dirtyFlags & 0xaL) != 0) {



                // With a null fragment, fragmentOnPageSelected stays null, so the pager is handed
                // a null listener.
                if (fragment != null) {
                    // reuse one listener instance, pointed at the current fragment
                    if (mFragmentOnPageSelected == null) {
                        mFragmentOnPageSelected = new OnPageSelectedImpl();
                    }
                    // setValue returns the same object for a non-null fragment, so one instance
                    // serves every pass.
                    fragmentOnPageSelected = mFragmentOnPageSelected.setValue(fragment);
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The drawables are applied under the same mask that computed them, so a pass without
            // those bits leaves the dots untouched.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, fragmentCurrentPage0View2AndroidDrawableInt0);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView3, fragmentCurrentPage0View3AndroidDrawableInt0);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView4, fragmentCurrentPage0View4AndroidDrawableInt0);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, fragmentCurrentPage0View5AndroidDrawableInt0);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            com.garlevio.android.voicestorm.ViewPagerBindingAdapters.setOnPageChangeListener(this.viewPager, fragmentOnPageSelected);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Mask 0xc matches an adapter change or a full invalidation. On the first pass the
            // pager gets mPagerAdapter, which is null if setPagerAdapter has not run yet.
            this.viewPager.setAdapter(pagerAdapter);
        }
    }

    public static FragmentOnboardingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

	public static FragmentOnboardingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentOnboardingBinding>inflate(inflater, R.layout.fragment_onboarding, root, attachToRoot, bindingComponent);
    }

    public static FragmentOnboardingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_onboarding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOnboardingBinding(bindingComponent, view);
    }

    /**
     * Adapts the fragment to the OnPageSelected callback by holding one fragment reference, which
     * each binding pass replaces.
     */
    public static class OnPageSelectedImpl implements com.garlevio.android.voicestorm.ViewPagerBindingAdapters.OnPageSelected{
        private com.garlevio.android.voicestorm.onboarding.OnboardingFragment value;
        public  OnPageSelectedImpl setValue( com.garlevio.android.voicestorm.onboarding.OnboardingFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller pass no listener at all, rather
            // than a listener with nothing to call.
            return (value == null) ? null : this;
        }
        @Override
        public  void onPageSelected(int arg0) {
            // Forwards the selected page index to the fragment; for example, moving to the second
            // page calls setMenuState(1).
            this.value.setMenuState(arg0);
        }
    }
}
