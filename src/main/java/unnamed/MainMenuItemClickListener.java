/*
 * Dispatches main-menu clicks. Settings and the premium purchase screen replace the main fragment
 * with the change added to the back stack, and the community item opens a general share.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.utils.Tools;

public final class MainMenuItemClickListener implements MenuItem.OnMenuItemClickListener
{
    final FragmentActivity activity;

    public MainMenuItemClickListener(FragmentActivity activity)

    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.menu_item_settings:
                DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.Settings, FragmentChangeType.AddToBackStack);
                return true;
            case R.id.menu_item_select_tariff:
                // The premium screen's fragment type carries a "from" argument of 10 into the
                // change.
                DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.PremiumInApp.setArguments("from", 10), FragmentChangeType.AddToBackStack);
                return true;
            case R.id.menu_item_community_management:
                Tools.shareConcreteSocialNetwork(activity, Tools.SocialNetworkShare.Other, "GeneralShare");
                return true;
        }
        // Returning false for an unknown id leaves the click to other handlers, as the menu
        // listener contract allows.
        return false;
    }
}
