/*
 * Supplies the two tabs of the options screen, paid options at position 0 and free options at
 * position 1. Tab 0 depends on whether premium is enabled, and tab 1 is always a free-options
 * list.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.velvevo.dr.tariff.fragment.OptionsList;
import ru.velvevo.dr.tariff.fragment.OptionsTabFragment;
import ru.velvevo.dr.tariff.fragment.OptionsWithoutPremium;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class OptionsPagerAdapter extends FragmentPagerAdapter {
    final OptionsTabFragment fragment;

    public OptionsPagerAdapter(OptionsTabFragment fragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tabName = "";
        switch (position) {
            case 0:
                tabName = "Платные";
                break;
            // Any position other than 0 falls through to the free title, matching getItem.
            case 1:
            default:
                tabName = "Бесплатные";
                break;
        }
        return tabName;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // The paid tab shows the options list only when premium is enabled and a screen
                // without premium otherwise. The check runs only when getItem creates the page.
                if (DefaultPreferences.getInstance(this.fragment.getActivity()).isPremiumEnabled())
                    fragment = new OptionsList();
                else
                    fragment = new OptionsWithoutPremium();
                break;
            case 1:
            default:
                // Position 1 and any other position get an OptionsList whose arguments carry
                // isFreeOptions = true.
                Bundle args = new Bundle();
                args.putBoolean("isFreeOptions", true);
                fragment = new OptionsList();
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }
}
