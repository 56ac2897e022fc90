/*
 * Supplies the stats pager's tabs: summary, week, calendar and, when the build enables weight
 * tracking, weight. Titles are read through the app instance's string resources.
 */
package com.torlera.garvavan.view.stats;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlera.garvavan.BuildConfig;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;

public class StatsAdapter extends FragmentPagerAdapter {

    /**
     * The order must match getItem's positions. Weight is last, so dropping it from the count
     * removes only that tab and position 3 is never requested.
     */
    private int[] statsTitles = {R.string.summary, R.string.week, R.string.calendar, R.string.weight};

    public  StatsAdapter(FragmentManager fragmentManager) {
        // Only the visible page reaches RESUMED, and the other pages stop at STARTED.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SummaryFragment.newInstance();
                break;
            case 1:
                fragment = WeekFragment.newInstance();
                break;
            case 2:
                fragment = CalendarFragment.newInstance();
                break;
            case 3:
                if (BuildConfig.WEIGHT_TRACKING) {
                    fragment = WeightFragment.newInstance();
                }
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return BuildConfig.WEIGHT_TRACKING ? statsTitles.length : statsTitles.length - 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return GarvaVanApp.getInstance().getString(statsTitles[position]);
    }
}
