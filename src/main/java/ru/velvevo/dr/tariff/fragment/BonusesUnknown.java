/*
 * Shows a bonuses screen that loads its data behind a swipe-to-refresh layout. When the view is
 * created, the fragment registers itself as the refresh listener and posts a ShowRefreshRunnable
 * onto the layout. It then reads the active SIM slot from PersonalInfoPreferences and asks the
 * BonusesGetter for that slot to request bonuses. Each later swipe repeats the request through the
 * same getter and callback. The static getters give the layout, getter and slot to code that holds
 * a reference to the fragment.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;

import unnamed.BonusesUnknownCallback;
import unnamed.ShowRefreshRunnable;

public class BonusesUnknown extends DrTariffFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private BonusesGetter bonusesGetter;
    /**
     * Built when the fragment is constructed, so one callback instance serves the first request
     * and every refresh.
     */
    private PersonalCabinetRequestCallback callback = new BonusesUnknownCallback(this);

    private SwipeRefreshLayout refreshLayout;

    private int simSlot;

    public static SwipeRefreshLayout getRefreshLayout(BonusesUnknown fragment) {
        return fragment.refreshLayout;
    }

    public static BonusesGetter getBonusesGetter(BonusesUnknown fragment) {
        return fragment.bonusesGetter;
    }

    public static int getSimSlot(BonusesUnknown fragment) {
        return fragment.simSlot;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.BonusesUnknown;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bonuses_unknown, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.post(new ShowRefreshRunnable(this));

        PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(getActivity());
        // The slot is read once per view creation, and a refresh reuses the getter made for it
        // even if the active slot changes later.
        simSlot = prefs.getActiveSimSlot();

        bonusesGetter = BonusesGetter.getInstance(getActivity(), simSlot);
        bonusesGetter.requestBonuses(callback);
    }

    @Override
    public void onRefresh() {
        bonusesGetter.requestBonuses(callback);
    }
}
