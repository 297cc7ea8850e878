/*
 * Lets data binding attach up to three separate page-change callbacks to a ViewPager by wrapping
 * them in one OnPageChangeListener. The four-argument method builds that wrapper, records it on
 * the pager with ListenerUtil.trackListener and swaps out whichever wrapper was recorded before,
 * so binding again never stacks listeners. The two-argument method routes through it with only a
 * selection callback.
 */
package com.garlevio.android.voicestorm;

import android.databinding.adapters.ListenerUtil;
import android.support.v4.view.ViewPager;

import com.seasons52.team.R;

public class ViewPagerBindingAdapters
{
    /**
     * Callbacks used with
     *  {@link #setOnPageChangeListener(ViewPager, OnPageScrollStateChanged, OnPageSelected, OnPageScrolled)}.
     */
    public interface OnPageScrollStateChanged
    {
        void onPageScrollStateChanged(int state);
    }

    public interface OnPageScrolled
    {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface OnPageSelected
    {
        void onPageSelected(int position);
    }

    public static void setOnPageChangeListener(ViewPager viewPager, OnPageSelected pageSelected)
    {
        setOnPageChangeListener(viewPager, null, pageSelected, null);
    }

    public static void setOnPageChangeListener(ViewPager viewPager, final OnPageScrollStateChanged pageScrollStateChanged,
                                               final OnPageSelected pageSelected, final OnPageScrolled pageScrolled)
    {
        ViewPager.OnPageChangeListener newValue = null;
        // If all three callbacks are null, newValue stays null, so the previous wrapper is removed
        // and nothing new is added.
        if (pageScrollStateChanged != null || pageScrolled != null || pageSelected != null)
        {
            newValue = new ViewPager.OnPageChangeListener()
            {
                // Each callback is optional, and a null one turns its event into a no-op.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                    if (pageScrolled != null)
                    {
                        pageScrolled.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position)
                {
                    if (pageSelected != null)
                    {
                        pageSelected.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    if (pageScrollStateChanged != null)
                    {
                        pageScrollStateChanged.onPageScrollStateChanged(state);
                    }
                }
            };
        }
        // trackListener stores newValue under the R.id.onPageChangeListener tag and returns what
        // was stored there before; removing that old wrapper first keeps at most one wrapper from
        // this method on the pager.
        ViewPager.OnPageChangeListener oldValue = ListenerUtil.trackListener(viewPager, newValue, R.id.onPageChangeListener);
        if (oldValue != null)
        {
            viewPager.removeOnPageChangeListener(oldValue);
        }
        if (newValue != null)
        {
            viewPager.addOnPageChangeListener(newValue);
        }
    }
}
