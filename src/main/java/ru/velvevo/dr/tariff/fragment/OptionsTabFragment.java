/*
 * Shows the options screen as tabs per SIM slot through OptionsPagerAdapter, reports OptionsList
 * as its fragment type, and sets the PremiumShow flag in DefaultPreferences to true each time its
 * view is created.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.general.DualSimTabFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

import unnamed.OptionsPagerAdapter;

public class OptionsTabFragment extends DualSimTabFragment {
    @Override
    public FragmentPagerAdapter createAdapter() {
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        return new OptionsPagerAdapter(this, getChildFragmentManager());
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptionsList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DefaultPreferences.getInstance(getActivity()).putValue(DefaultPreferences.PremiumShow, true);
    }
}
