/*
 * Builds a swipeable onboarding pager from four parallel resource arrays of colors, images, titles
 * and texts, and passes each page its values as fragment arguments. The data-binding layout
 * receives this fragment and the adapter, and it reads and drives currentPage. setMenuState either
 * moves to a page or ends onboarding through OnboardingActivity.applyLocale, and the continue
 * button on a page ends it the same way. The arrays are loaded in onCreate, so they exist before
 * the adapter is asked for pages.
 */
package com.garlevio.android.voicestorm.onboarding;

import android.content.res.TypedArray;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentOnboardingBinding;
import com.garlevio.android.voicestorm.databinding.FragmentOnboardingPageBinding;
import com.seasons52.team.R;

public class OnboardingFragment extends HelperFragment {

    public static final String FRAGMENT_TAG = OnboardingFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    /**
     * Observed by the binding and recreated at 0 in every onCreateView, so a rebuilt view starts
     * on the first page.
     */
    public ObservableInt currentPage;
    private int[] colorIds;
    private int[] imageIds;
    private CharSequence[] titles;
    private CharSequence[] texts;
    private FragmentOnboardingBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colors, images and titles are indexed by the same position as texts, so each must have
        // at least as many entries as the text array.
        colorIds = getResourceIds(R.array.onboarding_colors);
        imageIds = getResourceIds(R.array.onboarding_static_images);
        titles = getResources().getTextArray(R.array.onboarding_titles);
        texts = getResources().getTextArray(R.array.onboarding_text);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentPage = new ObservableInt(0);

        binding = FragmentOnboardingBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setPagerAdapter(new OnboardingPagerAdapter(getChildFragmentManager()));

        return binding.getRoot();
    }

    /**
     * Index 3 ends onboarding instead of selecting a page; any other index is stored in
     * currentPage as it is.
     */
    public void setMenuState(int itemId) {
        // position 3 finishes the onboarding
        if (itemId == 3) {
            if (activity instanceof OnboardingActivity) {
                ((OnboardingActivity) activity).applyLocale();
            }
        } else {
            currentPage.set(itemId);
        }
    }

    /**
     * Converts each entry of a typed-array resource into its resource id, with 0 for entries that
     * are not resource references. Recycling the TypedArray afterwards returns it to the system
     * pool.
     */
    int[] getResourceIds(int res) {
        TypedArray ta = getResources().obtainTypedArray(res);
        int n = ta.length();
        int[] ids = new int[n];
        for (int i = 0; i < n; i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return ids;
    }

    class OnboardingPagerAdapter extends FragmentPagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            OnboardingPageFragment onboardingPageFragment = new OnboardingPageFragment();
            // The last position, equal to texts.length, gets a page with no arguments.
            if (position < texts.length) {
                onboardingPageFragment.setArguments(
                        BundleBuilder.fromPairs()
                                .putInt("position", position)
                                .putInt("color", colorIds[position])
                                .putInt("image", imageIds[position])
                                .putCharSequence("title", titles[position])
                                .putCharSequence("text", texts[position])
                                .getBundle()
                );
            }
            return onboardingPageFragment;
        }

        @Override
        public int getCount() {
            // One page more than there are texts: for example, 3 texts give positions 0 to 3, and
            // position 3 is the extra page.
            return texts.length + 1;
        }
    }

    public static class OnboardingPageFragment extends HelperFragment {

        public static final String FRAGMENT_TAG = OnboardingPageFragment.class.getSimpleName() +
                ".FRAGMENT_TAG";

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            FragmentOnboardingPageBinding pageBinding = FragmentOnboardingPageBinding.inflate(inflater,
                    container, false);
            pageBinding.setFragment(this);
            // Keys match those written in getItem; image and color are resource ids, while title
            // and text are the strings themselves.
            Bundle bundle = getArgs();
            pageBinding.setExtraValue(bundle.getInt("position"));
            pageBinding.setImageResource(bundle.getInt("image"));
            pageBinding.setBackgroundResource(bundle.getInt("color"));
            pageBinding.setTitle(bundle.getCharSequence("title"));
            pageBinding.setDescription(bundle.getCharSequence("text"));
            return pageBinding.getRoot();
        }

        /**
         * Click handler bound from the page layout; it finishes onboarding the same way as the
         * final menu index.
         */
        public void onContinueClicked(View view) {
            if (activity instanceof OnboardingActivity) {
                ((OnboardingActivity) activity).applyLocale();
            }
        }
    }
}
