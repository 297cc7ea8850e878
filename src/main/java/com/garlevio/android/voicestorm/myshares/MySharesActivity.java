/*
 * Shows the user's shares as two swipeable tabs, one for shared items and one for scheduled ones.
 * On first creation the activity adds MySharesFragment to its container. That fragment builds a
 * ViewPager in code, fills it with the two page fragments through a state pager adapter, and links
 * the activity's tab strip to it. The launching intent's "BUNDLE_OPEN_TAB_POS" extra picks the
 * first tab shown. The toolbar's up button leads to the home screen.
 */
package com.garlevio.android.voicestorm.myshares;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class MySharesActivity extends HelperActivity {

    /**
     * Builds the pager view in code instead of inflating a layout, and points the host activity's
     * tab strip at it each time its view is created.
     */
    public static class MySharesFragment extends HelperFragment {
        public static final String FRAGMENT_TAG = MySharesFragment.class.getSimpleName() + ".FRAGMENT_TAG";

        private ViewPager viewPager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            viewPager = new ViewPager(getContext());
            // Fragment pager adapters need the pager to have a view id before they can add pages,
            // and view state is only saved for views with an id.
            viewPager.setId(R.id.my_shares_viewpager);
            // The adapter is set before setupWithViewPager so the tab strip builds its tabs from
            // the two page titles straight away.
            setupPager(viewPager);

            TabLayout tabs = activity.getTabs();
            tabs.setVisibility(View.VISIBLE);
            tabs.setupWithViewPager(viewPager);
            tabs.setTabTextColors(getHelperActivity().getToolbarWidgetInverseColorStateList());
            tabs.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());

            // Force just-loaded view to a specific tab
            int openTab = getActivity().getIntent().getIntExtra("BUNDLE_OPEN_TAB_POS", 0);
            tabs.getTabAt(openTab).select();
            return viewPager;
        }

        void setupPager(ViewPager pager) {
            // The child fragment manager nests the pages under this fragment, so they are saved
            // and restored with it. The order of addPage calls fixes the tab positions: 0 is
            // Shared and 1 is Scheduled.
            MySharesPagerAdapter adapter = new MySharesPagerAdapter(getChildFragmentManager());
            adapter.addPage(new SharesFragment(), R.string.share_shared);
            adapter.addPage(new ScheduledFragment(), R.string.share_scheduled);
            pager.setAdapter(adapter);
        }


        /**
         * Keeps page fragments and title resource ids in two parallel lists. addPage appends to
         * both, so index i in each list refers to the same page.
         */
        private class MySharesPagerAdapter extends FragmentStatePagerAdapter {
            private final List<Fragment> fragments = new ArrayList<>();
            private final List<Integer> titleResIds = new ArrayList<>();

            public MySharesPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            public void addPage(Fragment page, @StringRes int titleResId) {
                fragments.add(page);
                titleResIds.add(titleResId);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Resolved through the enclosing fragment's getString each time the tab strip asks
                // for a title.
                return getString(titleResIds.get(position));
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getActivityHelper().shouldSkipSetup()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // On recreation the fragment manager restores MySharesFragment by itself, so adding it
            // again would put a second copy in the container.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new MySharesFragment(), MySharesFragment.FRAGMENT_TAG)
                        .commit();
            }

            updateToolbarTint();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up always opens the home screen through ActivityHelper, whichever screen launched this
        // one.
        if (item.getItemId() == android.R.id.home) {
            ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_shares;
    }
}
