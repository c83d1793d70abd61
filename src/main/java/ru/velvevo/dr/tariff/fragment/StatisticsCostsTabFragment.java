/*
 * Hosts the cost pages as tabs and offers static helpers that ask for a refresh of
 * personal-account statistics. alertLkRefresh checks connectivity and a five-minute limit per SIM,
 * then shows a progress dialog and starts a check task; refreshLk starts the update task with no
 * checks. On each tab change the fragment logs an analytics event and takes its title from the
 * selected page.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragmentInterface;
import ru.velvevo.dr.tariff.fragment.general.DualSimTabFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.utils.DialogUtils;

import unnamed.CheckUpdateLkStatisticsTask;
import unnamed.StatisticsTabsAdapter;
import unnamed.UpdateLkStatisticsTask;

public class StatisticsCostsTabFragment extends DualSimTabFragment implements OnPageChangeListener {

    public static void refreshLk(Fragment fragment, int simSlot) {
        executeLkRefresh(fragment, simSlot);
    }

    /**
     * Checks run in order: no connection shows an error and stops, a refresh too soon after the
     * last one shows a notice, and only otherwise is a request sent.
     */
    public static void alertLkRefresh(Fragment fragment, int simSlot) {
        if ( ! HttpsServer.isInternetAvailable(fragment.getActivity())) {
            HttpsServer.showError(fragment.getActivity(), fragment.getView(), PersonalCabinetResultCode.ErrorNoConnection);
        } else {
            final PersonalInfoPreferences mInfo = PersonalInfoPreferences.getInstance(fragment.getActivity());
            // The last refresh time is stored per SIM slot, so each SIM has its own limit.
            final long lastTime = mInfo.getSimValue(PersonalInfoPreferences.updateLkStatisticsTime, simSlot);
            final long currentTime = System.currentTimeMillis();

            // Refresh requests are allowed no more than once per 5 minutes
            if (lastTime + 300000L < currentTime) {
                final Dialog mDialog = DialogUtils.showProgressDialog(fragment.getActivity(), "Пожалуйста, подождите", "Происходит запрос детализации...");
                // The dialog goes to the task along with the fragment and slot.
                new CheckUpdateLkStatisticsTask(fragment, fragment, simSlot, mDialog).executeParallel();
            } else {
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage("Запросы обновления детализации можно совершать не чаще 1 раза в 5 минут")
                        .setPositiveButton("Ок", null).show();
            }
        }
    }

    private static void executeLkRefresh(Fragment fragment, int simSlot) {
        new UpdateLkStatisticsTask(fragment, fragment, simSlot).executeParallel();
    }

    @Override
    public FragmentPagerAdapter createAdapter() {
        return new StatisticsTabsAdapter(this, getChildFragmentManager());
    }

    @Override
    public FragmentType getType() {
        return FragmentType.CostsLk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.drtariff_tabs_fragment_menu, menu);
        DrTariff_Main_Activity.handleMainMenu(getAppCompatActivity(), menu);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

        FragmentActivity main = getActivity();
        if (main != null) {
            // Logs the page index, for example "costs_tab_selected_2" for the third tab.
            FlurryEvents.writeEvent(main, "costs_tab_selected_" + position);
        }

        Fragment fragment = getCurrentSelectedFragment();

        if (fragment != null) {
            // Every page is cast to DrTariffFragmentInterface, so a page that lacks it throws
            // here.
            CharSequence fragmentTitle = ((DrTariffFragmentInterface)fragment).getTitle();
            setTitle(fragmentTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here makes onPageSelected keep the title in step with tab changes; the title
        // set next holds until the first change.
        getViewPager().addOnPageChangeListener(this);
        setTitle("Расходы");
    }
}
