/*
 * Shows the suspicious-charges screen to users without premium: the order button opens the premium
 * purchase screen instead of requesting a statement. It shares the layout of the details screen,
 * but it leaves the header and footer texts to helper classes, which reach them, the order button,
 * the refresh layout and the activity list through static accessors. onViewCreated binds the
 * views, requests cost data without error display, then starts a WithoutPremiumLoadTask.
 * onDataLoadFail stops the refresh spinner and shows the failure in a snackbar. The class also
 * offers two shared number formats.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragmentInterface;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

import unnamed.WithoutPremiumListener;
import unnamed.WithoutPremiumLoadTask;
import unnamed.WithoutPremiumRefresher;

public class StatisticsCostsSuspiciousWithoutPremium extends DrTariffFragment implements View.OnClickListener, DualSimFragmentInterface {

    private SwipeRefreshLayout refreshLayout;

    private AsyncListDataGetter dataGetter = new AsyncListDataGetter();

    private TextView headerText;
    private TextView footerText;
    private View orderButton;

    /**
     * Null until a helper stores a list through setActivities.
     */
    private List<ActivityLk> activities;

    private int getActiveSimSlot() {
        return PersonalInfoPreferences.getInstance(getContext()).getActiveSimSlot();
    }

    // Accessors used by the helper classes in the unnamed package
    public static SwipeRefreshLayout getRefreshLayout(StatisticsCostsSuspiciousWithoutPremium premium) {
        return premium.refreshLayout;
    }

    /**
     * Returns the stored list so the caller can keep using it.
     */
    public static List setActivities(StatisticsCostsSuspiciousWithoutPremium premium, List activities) {
        premium.activities = activities;
        return activities;
    }

    public static View getOrderButton(StatisticsCostsSuspiciousWithoutPremium premium) {
        return premium.orderButton;
    }

    public static List getActivities(StatisticsCostsSuspiciousWithoutPremium premium) {
        return premium.activities;
    }

    public static TextView getHeaderText(StatisticsCostsSuspiciousWithoutPremium premium) {
        return premium.headerText;
    }

    public static TextView getFooterText(StatisticsCostsSuspiciousWithoutPremium premium) {
        return premium.footerText;
    }

    private void loadDetails(final int simSlot){
        // Runs in parallel, with the fragment given for both constructor arguments.
        new WithoutPremiumLoadTask(this, this, simSlot).executeParallel();
    }
    @Override
    public FragmentType getType() {
        return FragmentType.CostsLk;
    }

    private void openPremiumScreen() {
        // The "from" value travels in the arguments of the premium screen; the final true is
        // passed on to changeMainFragment.
        Bundle args = new Bundle();
        args.putInt("from", 4);
        DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments(args), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderButton:
                openPremiumScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stats_costs_suspicious, container, false);
    }

    /**
     * showLoading is ignored; a reload from here always passes true to the listener.
     */
    public void onDataLoad(boolean showLoading) {
        if (getView() != null) {
            int activeSim = getActiveSimSlot();
            refillData(activeSim, true);
        }
    }

    public void onDataLoadFail(PersonalCabinetResultCode code) {
        // The spinner is stopped before the message, so it ends even if the snackbar cannot be
        // shown.
        refreshLayout.setRefreshing(false);
        // Password-check and unavailable-account codes show only the code's own message; every
        // other code adds a fixed line before it saying the statement could not be refreshed.
        if ((code == PersonalCabinetResultCode.ErrorPasswordChecking) || (code == PersonalCabinetResultCode.ErrorLKNotAvailable)) {
            SnackbarWrapper.make(getView(), code.getMessage(), 20000).show();
        } else {
            SnackbarWrapper.make(getView(), "Не удалось обновить детализацию.\n" + code.getMessage(), 20000).show();
        }
    }

    @Override
    public void onSimSlotChange(int newSlot) {
        if (getView() != null) {
            // Queued on the layout, so the refresher runs after the current UI pass, while the
            // reload starts at once.
            refreshLayout.post(new WithoutPremiumRefresher(this));
            refillData(newSlot, true);
        }
    }

    /**
     * Always two decimals: 3.5 gives "3.50", 0 gives "0.00".
     */
    public static final DecimalFormat sFloatFormat = new DecimalFormat("0.00");
    /**
     * Always shows a sign: 3.5 gives "+3.50" and -2 gives "-2.00".
     */
    public static final DecimalFormat sSignDecimalFormat = new DecimalFormat("+0.00;-0.00");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.stats_refresh_layout);

        headerText = (TextView)view.findViewById(R.id.stats_list_info_message);
        footerText = (TextView)view.findViewById(R.id.stats_list_message_description);
        orderButton = view.findViewById(R.id.orderButton);
        orderButton.setOnClickListener(this);

        // The first fill passes false, so opening the screen shows no loading state; the load task
        // starts after it.
        refillData(getActiveSimSlot(), false);
        loadDetails(getActiveSimSlot());
    }

    protected void refillData(int simSlot, boolean showLoading) {
        refillDataWithFlags(simSlot, true, showLoading);
    }

    /**
     * The flag the listener receives is named showLoading here; every request sets all three
     * CostsSettingsData flags.
     */
    protected void refillDataWithFlags(int simSlot, boolean withErrors, boolean showLoading) {
        dataGetter.requestCostsLkData(getActivity(),
                new CostsSettingsData(true, true, true),
                simSlot, -1, withErrors,
                new WithoutPremiumListener(this, showLoading));
    }
}
