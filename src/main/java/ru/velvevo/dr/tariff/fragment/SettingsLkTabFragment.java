/*
 * Shows one SettingsLKFragment per active SIM slot in a ViewPager, with the tab strip visible only
 * when there are at least two slots. onViewCreated reads the active slots, builds the adapter on
 * the child fragment manager and posts LkTabsSetupRunnable to the tab layout. customizeTabLayout
 * can arrive before or after that. It stores the tabs, and posts LkTabsRefreshRunnable only once
 * the adapter exists. Elevation is zero when there are several pages.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.fragment.general.TabFragmentInterface;

import unnamed.LkTabsRefreshRunnable;
import unnamed.LkTabsSetupRunnable;

public class SettingsLkTabFragment extends DrTariffFragment implements TabFragmentInterface {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Filled in onViewCreated and read by the adapter for its page count, fragments and titles; it
     * stays null until then.
     */
    int[] simSlots;

    @Override
    public void customizeTabLayout(TabLayout tabs) {
        tabLayout = tabs;
        // Before onViewCreated, both pagerAdapter and simSlots are null. This guard also keeps
        // simSlots.length from being read too early.
        if (pagerAdapter != null) {
            tabLayout.post(new LkTabsRefreshRunnable(this));
            tabLayout.setVisibility(simSlots.length > 1 ? View.VISIBLE : View.GONE);
        }
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment bound to the slot at that position. A page rebuilt by
            // the fragment manager gets its slot back from its own saved state instead.
            return new SettingsLKFragment().setSimSlot(simSlots[position]);
        }

        @Override
        public int getCount() {
            return simSlots.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Slots are counted from zero but shown from one, so slot 0 gets the title "SIM 1".
            return "SIM " + ( simSlots[position] + 1);
        }
    }


    @Override
    public FragmentType getType() {
        return FragmentType.SettingsLK;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_lk_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = getTabs();
        viewPager = (ViewPager) view.findViewById(R.id.settings_lk_view_pager);

        simSlots = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();
        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.post(new LkTabsSetupRunnable(this));
        tabLayout.setVisibility(simSlots.length > 1 ? View.VISIBLE : View.GONE);

        // The check matches the tab visibility above: two or more slots show the tabs and set
        // elevation 0, and one slot keeps the default elevation.
        if (pagerAdapter.getCount() > 1) {
            setElevation(0);
        } else {
            setElevation(getDefaultElevation());
        }
    }

    public static ViewPager getViewPager(SettingsLkTabFragment fragment) {
        return fragment.viewPager;
    }

    public static TabLayout getTabLayout(SettingsLkTabFragment fragment) {
        return fragment.tabLayout;
    }
}
