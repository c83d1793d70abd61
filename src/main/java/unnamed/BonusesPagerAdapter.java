/*
 * Supplies the pages of the bonuses tab. Position 0 gets a new BonusesList titled as available
 * bonuses; every other position gets a new BonusesActiveList titled as connected ones. getCount
 * reads the fragment's bonusAvailable flag on each call: false gives one page and true gives two.
 * The pager only picks up a change in that flag after notifyDataSetChanged.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.velvevo.dr.tariff.fragment.BonusesActiveList;
import ru.velvevo.dr.tariff.fragment.BonusesList;
import ru.velvevo.dr.tariff.fragment.BonusesTabFragment;
import ru.velvevo.dr.tariff.fragment.general.DrTariffRecyclerFragment;

public class BonusesPagerAdapter extends FragmentPagerAdapter {

    final BonusesTabFragment fragment;

    public BonusesPagerAdapter(BonusesTabFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.bonusAvailable ? 2 : 1;
    }

    @Override
    public Fragment getItem(int position) {
        DrTariffRecyclerFragment result;
        switch (position) {
            case 0:
                result = new BonusesList();
                break;
            default:
                result = new BonusesActiveList();
                break;
        }
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = "Доступные";
                break;
            default:
                title = "Подключенные";
                break;
        }
        return title;
    }

}
