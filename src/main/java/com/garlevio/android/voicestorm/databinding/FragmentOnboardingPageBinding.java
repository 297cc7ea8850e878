/*
 * Binds one onboarding page: a root LinearLayout whose background, image, title, description and
 * continue button are all driven by variables. Each setter stores its value, sets its own dirty
 * bit and requests a rebind. executeBindings then writes only the views whose bit, or the
 * full-invalidation bit 0x40, is set. A click on the continue button is routed to the page
 * fragment's onContinueClicked through a reused listener object.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import com.seasons52.team.R;

public class FragmentOnboardingPageBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There are no id lookups: all five views in slots 0 to 4 are found through their tags, which
     * the constructor then clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button actionButton;
    private final android.widget.ImageView imageView;
    private final android.widget.TextView titleView;
    private final android.widget.TextView descriptionView;
    private java.lang.CharSequence mDescription;
    private int mImageResource;
    private com.garlevio.android.voicestorm.onboarding.OnboardingFragment.OnboardingPageFragment mFragment;
    private int mBackgroundResource;
    private int mExtraValue;
    private java.lang.CharSequence mTitle;
    private OnClickListenerImpl mFragmentOnContinueClickedAndroidViewViewOnClickListener;
    /**
     * Bits: 0x1 image, 0x2 title, 0x4 fragment, 0x8 description, 0x20 background, 0x40 full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    public FragmentOnboardingPageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The slots are the root at 0, then the button, image, title and description at 1 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.actionButton = (android.widget.Button) bindings[1];
        this.actionButton.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[2];
        this.imageView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.descriptionView = (android.widget.TextView) bindings[4];
        this.descriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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

    public void setImageResource(int ImageResource) {
        this.mImageResource = ImageResource;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    public void setTitle(java.lang.CharSequence Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    public void setFragment(com.garlevio.android.voicestorm.onboarding.OnboardingFragment.OnboardingPageFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setDescription(java.lang.CharSequence Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    /**
     * Only stores the value; it sets no dirty bit and requests no rebind.
     */
    public void setExtraValue(int ExtraValue) {
        this.mExtraValue = ExtraValue;
    }
    public void setBackgroundResource(int BackgroundResource) {
        this.mBackgroundResource = BackgroundResource;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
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
        // Takes a snapshot and clears the flags under the lock, so setters called while this pass
        // runs set fresh bits and schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int fragmentIconResource = mImageResource;
        java.lang.CharSequence fragmentTitle = mTitle;
        com.garlevio.android.voicestorm.onboarding.OnboardingFragment.OnboardingPageFragment fragment = mFragment;
        java.lang.CharSequence fragmentDescription = mDescription;
        android.view.View.OnClickListener fragmentOnContinueClickedAndroidViewViewOnClickListener = null;
        int fragmentBackgroundResource = mBackgroundResource;

        // Only the fragment bit or a full invalidation re-targets the listener; with a null
        // fragment the local stays null.
        if ((dirtyFlags & 0x44L) != 0 && fragment != null) {
            // reuse one listener instance, pointed at the current fragment
            if (mFragmentOnContinueClickedAndroidViewViewOnClickListener == null) {
                mFragmentOnContinueClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
            }
            fragmentOnContinueClickedAndroidViewViewOnClickListener = mFragmentOnContinueClickedAndroidViewViewOnClickListener.setValue(fragment);
        }
        // Example: after setBackgroundResource the flags are 0x20, which matches 0x60 here but
        // none of the other masks, so only the root background is rewritten.
        if ((dirtyFlags & 0x60L) != 0) {
            this.mboundView0.setBackgroundResource(fragmentBackgroundResource);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // A pass with bit 0x4 set and a null fragment passes null here, which removes any
            // earlier click listener from the button.
            this.actionButton.setOnClickListener(fragmentOnContinueClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            this.imageView.setImageResource(fragmentIconResource);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, fragmentTitle);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, fragmentDescription);
        }
    }

    public static FragmentOnboardingPageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

	public static FragmentOnboardingPageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentOnboardingPageBinding>inflate(inflater, R.layout.fragment_onboarding_page, root, attachToRoot, bindingComponent);
    }

    public static FragmentOnboardingPageBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_onboarding_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOnboardingPageBinding(bindingComponent, view);
    }

    /**
     * A click listener holding one page fragment; executeBindings reuses the same instance and
     * only swaps the fragment in.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.garlevio.android.voicestorm.onboarding.OnboardingFragment.OnboardingPageFragment value;
        public  OnClickListenerImpl setValue( com.garlevio.android.voicestorm.onboarding.OnboardingFragment.OnboardingPageFragment value) {
            this.value = value;
            // A null fragment yields a null listener, so the button is left without one.
            return (value == null) ? null : this;
        }
        @Override
        public  void onClick(android.view.View arg0) {
            // Passes the clicked view through to the fragment's onContinueClicked.
            this.value.onContinueClicked(arg0);
        }
    }
}
