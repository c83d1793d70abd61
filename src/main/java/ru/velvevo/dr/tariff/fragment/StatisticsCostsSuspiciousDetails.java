/*
 * Shows a prompt to order a detailed cost statement for the active SIM, and lists personal-account
 * cost data for that SIM. onViewCreated binds the views, fills fixed Russian texts, requests the
 * cost data without error display and then starts a SuspiciousDetailsLoadTask. Helper classes
 * reach the private refresh layout, the activity list and the active SIM slot through the static
 * accessors. Any later reload, from onDataLoad or onSimSlotChange, runs only while the view
 * exists, so the views bound in onViewCreated are set by then.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragmentInterface;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.SuspiciousDetailsListener;
import unnamed.SuspiciousDetailsLoadTask;
import unnamed.SuspiciousDetailsRefresher;

public class StatisticsCostsSuspiciousDetails extends DrTariffFragment implements View.OnClickListener, DualSimFragmentInterface {

    /**
     * Assigned in onViewCreated; onSimSlotChange checks getView() first, so it posts to a bound
     * layout.
     */
    private SwipeRefreshLayout refreshLayout;

    private AsyncListDataGetter dataGetter = new AsyncListDataGetter();

    private TextView infoText;
    private TextView descriptionText;
    private TextView orderButton;

    /**
     * Stays null until a helper stores a list through setActivities.
     */
    private List<ActivityLk> activities;

    /**
     * Read from preferences on each call, so a slot changed elsewhere is seen by the next load.
     */
    private int getActiveSimSlot() {
        return PersonalInfoPreferences.getInstance(getContext()).getActiveSimSlot();
    }

    // Accessors used by the helper classes in the unnamed package
    public static SwipeRefreshLayout getRefreshLayout(StatisticsCostsSuspiciousDetails details) {
        return details.refreshLayout;
    }

    /**
     * Returns the same list it stores, so a caller can assign and use it in one expression.
     */
    public static List setActivities(StatisticsCostsSuspiciousDetails details, List activities) {
        details.activities = activities;
        return activities;
    }

    public static List getActivities(StatisticsCostsSuspiciousDetails details) {
        return details.activities;
    }

    public static int readActiveSimSlot(StatisticsCostsSuspiciousDetails details) {
        return details.getActiveSimSlot();
    }

    /**
     * Runs in parallel; the fragment is passed in both constructor slots.
     */
    private void loadDetails(final int simSlot){
        new SuspiciousDetailsLoadTask(this, this, simSlot).executeParallel();
    }
    @Override
    public FragmentType getType() {
        return FragmentType.CostsLk;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderButton:
                // The order button goes through alertLkRefresh, which checks connectivity and the
                // five-minute limit before any request.
                StatisticsCostsTabFragment.alertLkRefresh(this, getActiveSimSlot());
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
     * showLoading is not used; a reload from here always asks the listener to show errors.
     */
    public void onDataLoad(boolean showLoading) {
        if (getView() != null) {
            int activeSim = getActiveSimSlot();
            refillData(activeSim, true);
        }
    }

    @Override
    public void onSimSlotChange(int newSlot) {
        if (getView() != null) {
            // Posting queues the refresher on the layout's message queue, so it runs after the
            // current UI work and not inside this callback.
            refreshLayout.post(new SuspiciousDetailsRefresher(this));
            refillData(newSlot, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.stats_refresh_layout);

        infoText = (TextView)view.findViewById(R.id.stats_list_info_message);
        descriptionText = (TextView)view.findViewById(R.id.stats_list_message_description);
        orderButton = (TextView)view.findViewById(R.id.orderButton);
        orderButton.setOnClickListener(this);
        orderButton.setText("Заказать Детализацию");
        orderButton.setVisibility(View.VISIBLE);
        infoText.setText("Следите за подозрительными списаниями в вашей детализации");
        descriptionText.setText("Закажите детализацию, и вы сразу узнаете, если оператор подключит вам ненужную опцию!");

        // The first fill passes showError false, so opening the screen raises no error message;
        // the load task starts after it.
        refillData(getActiveSimSlot(), false);
        loadDetails(getActiveSimSlot());
    }

    protected void refillData(int simSlot, boolean showError) {
        refillDataWithFlags(simSlot, true, showError);
    }

    /**
     * Every request asks for all three CostsSettingsData flags; showError goes only to the
     * listener, which handles the result.
     */
    protected void refillDataWithFlags(int simSlot, boolean withErrors, boolean showError) {
        dataGetter.requestCostsLkData(getActivity(),
                new CostsSettingsData(true, true, true),
                simSlot, -1, withErrors,
                new SuspiciousDetailsListener(this, showError));
    }
}
