/*
 * Keeps the main activity's chrome in step with whatever fragment sits in the main container after
 * each back-stack change. On every change it looks that fragment up, logs a screen_change
 * analytics event with its class name, records its type in the activity and updates tab state from
 * it. It then restyles the action bar from the fragment's title and color. Tab-capable fragments
 * customize the tab layout, and in every other case the tabs are hidden.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragmentInterface;
import ru.velvevo.dr.tariff.fragment.general.TabFragmentInterface;

public class BackStackChangeListener2 implements FragmentManager.OnBackStackChangedListener
{
    final DrTariff_Main_Activity activity;

    public BackStackChangeListener2(DrTariff_Main_Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged()
    {
        Context context = activity;

        // The cast assumes every fragment placed in main_container implements
        // DrTariffFragmentInterface. An empty container yields null and skips the whole block.
        DrTariffFragmentInterface drTariffFragment = (DrTariffFragmentInterface) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (drTariffFragment != null)
        {
            FlurryEvents.writeEventWithParameter(context, "screen_change", drTariffFragment.getClass().getCanonicalName());

            DrTariff_Main_Activity.setCurrentFragmentType(activity, drTariffFragment.getType());

            DrTariff_Main_Activity.setTabState(activity, drTariffFragment.getType());

            ActionBar supportActionBar = activity.getSupportActionBar();

            if (supportActionBar != null)
            {
                supportActionBar.setTitle(drTariffFragment.getTitle());
                supportActionBar.setBackgroundDrawable(new ColorDrawable(drTariffFragment.getActionBarColor()));
                supportActionBar.setDisplayShowTitleEnabled(false);
                supportActionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // A null fragment fails instanceof, so an emptied container also hides the tabs.
        if (drTariffFragment instanceof TabFragmentInterface)
            ((TabFragmentInterface) drTariffFragment).customizeTabLayout(activity.getTabs());
        else activity.getTabs().setVisibility(View.GONE);
    }
}
