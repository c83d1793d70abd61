/*
 * Feeds the statistics tab pager from the fragment and title arrays held by the owning tab
 * fragment. The page count comes from the fragment array alone, so the title array needs at least
 * as many entries, or getPageTitle indexes past its end.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.velvevo.dr.tariff.fragment.StatisticsTabFragment;

public class StatisticsPagerAdapter extends FragmentPagerAdapter {
    final StatisticsTabFragment fragment;
    public StatisticsPagerAdapter(StatisticsTabFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return StatisticsTabFragment.getFragments(fragment).length;
    }

    @Override
    public Fragment getItem(int position) {
        return StatisticsTabFragment.getFragments(fragment)[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StatisticsTabFragment.getTitles(fragment)[position];
    }
}
