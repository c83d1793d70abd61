/*
 * Hosts the bonus pages in dual-SIM tabs and tracks whether bonuses are available for the current
 * slot; the pager adapter is built with this fragment. On view creation it marks the premium
 * screen as shown in preferences, reads availability from the per-slot getter, refreshes the
 * pager, and requests fresh bonuses. The callback for that request is kept in a field. On a slot
 * change the pager is refreshed only when availability differs from the cached value.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.general.DualSimTabFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.ActiveBonusesGetter;

import unnamed.ActiveBonusesCallback;
import unnamed.BonusesPagerAdapter;

public class BonusesTabFragment extends DualSimTabFragment {
    /**
     * Cached availability for the current slot; it is compared on slot changes so the pager is
     * refreshed only when the value flips.
     */
    public boolean bonusAvailable;
    /** Held here: the getter keeps its callback only weakly. */
    private ActiveBonusesCallback bonusesCallback;

    @Override
    public FragmentType getType() {
        return FragmentType.BonusesList;
    }

    @Override
    public FragmentPagerAdapter createAdapter() {
        return new BonusesPagerAdapter(this, getChildFragmentManager());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DefaultPreferences.getInstance(getActivity()).putValue(DefaultPreferences.PremiumShow, true);
        ActiveBonusesGetter bonusesGetter = ActiveBonusesGetter.getInstance(getActivity(), getCurrentSimSlot());
        bonusAvailable = bonusesGetter.isAvailable();
        // Notified right after bonusAvailable is set, so the pages match the cached availability
        // before the request returns.
        getAdapter().notifyDataSetChanged();
        bonusesCallback = new ActiveBonusesCallback(this, bonusesGetter);
        bonusesGetter.requestBonuses(bonusesCallback);
    }

    @Override
    public void onSimSlotChange(int simSlot) {
        super.onSimSlotChange(simSlot);
        ActiveBonusesGetter bonusesGetter = ActiveBonusesGetter.getInstance(getActivity(), getCurrentSimSlot());
        if (bonusAvailable != bonusesGetter.isAvailable()) {
            bonusAvailable = bonusesGetter.isAvailable();
            FragmentPagerAdapter adapter = getAdapter();
            // The adapter is checked for null before it is notified here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
