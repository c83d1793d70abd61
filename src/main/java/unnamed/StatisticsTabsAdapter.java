/*
 * Pager adapter for the two costs tabs of StatisticsCostsTabFragment. Position 0 chooses its
 * fragment from the premium setting and a per-number stored flag. Every other position gets a
 * plain StatisticsCostsFragment. SuspiciousDetailsListener sets the HaveDetailsInApplication flag
 * and calls notifyDataSetChanged on this adapter. Later getItem calls for tab 0 then return the
 * costs list instead of the details screen.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousDetails;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousWithoutPremium;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsTabFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class StatisticsTabsAdapter extends FragmentPagerAdapter {
    final StatisticsCostsTabFragment tabFragment;

    public StatisticsTabsAdapter(StatisticsCostsTabFragment tabFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabFragment = tabFragment;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                // Without premium, tab 0 is always the without-premium screen, whatever the stored
                // flags say.
                if(DefaultPreferences.getInstance(tabFragment.getActivity()).isPremiumEnabled()) {
                    PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(tabFragment.getActivity());
                    // The flag is keyed by the number stored for the currently selected SIM slot,
                    // so each SIM has its own value.
                    String simInfoValue = personalInfo.getSimValue(PersonalInfoPreferences.Number, tabFragment.getCurrentSimSlot());
                    if(personalInfo.getPhoneValue(PersonalInfoPreferences.HaveDetailsInApplication, simInfoValue)) {
                        Bundle args = new Bundle();
                        // Tab 0 reuses the same fragment class as tab 1, told through the
                        // isSuspicious argument that it serves tab 0.
                        args.putBoolean("isSuspicious", true);
                        Fragment data = new StatisticsCostsFragment();
                        data.setArguments(args);
                        return data;
                    } else
                        return new StatisticsCostsSuspiciousDetails();
                } else
                    return new StatisticsCostsSuspiciousWithoutPremium();
            // Covers position 1 and any other index.
            default:
                return new StatisticsCostsFragment();
        }
    }

    @Override
    public int getCount() {
        // The count is fixed at two pages. getItem and getPageTitle treat every index other than 0
        // as the second tab.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Подозрительные";
            default:
                return "Все записи";
        }
    }
}
