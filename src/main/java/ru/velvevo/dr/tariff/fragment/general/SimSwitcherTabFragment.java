/*
 * Shows tabbed pages in a SwipeBlockViewPager with a TabLayout, on top of the SIM switcher.
 * onViewCreated takes the tab strip from getTabs, asks the subclass for an adapter, and selects
 * the tab given by the "tab" argument. It then registers an observer with that tab number.
 * customizeTabLayout may come before or after that and selects a tab only once the adapter exists.
 * SIM slot changes are passed to the current page and its neighbours.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ui_elements.SwipeBlockViewPager;

import unnamed.SimSwitcherTabObserver;
import unnamed.SimSwitcherTabUpdater;

public abstract class SimSwitcherTabFragment extends SimSwitcherFragment implements TabFragmentInterface {
    private SwipeBlockViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    public SimSwitcherTabFragment() {
        super();
    }

    /**
     * A missing bundle, a missing key or a negative value gives 0, so -3 becomes 0. Values above
     * the page count are not limited here.
     */
    private int getInitialTab(Bundle bundle) {
        int tab = 0;
        if (bundle != null) {
            if (bundle.containsKey("tab")) {
                tab = bundle.getInt("tab");
                if (tab < 0) {
                    tab = 0;
                }
            }
        }
        return tab;
    }

    /**
     * These static accessors let code that is given the fragment reach its private pager, adapter
     * and tab layout.
     */
    public static FragmentPagerAdapter getPagerAdapter(SimSwitcherTabFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static void selectTabOf(SimSwitcherTabFragment fragment, int selected) {
        fragment.selectTab(selected);
    }

    public static SwipeBlockViewPager getViewPager2(SimSwitcherTabFragment fragment) {
        return fragment.viewPager;
    }

    public static TabLayout getTabLayout2(SimSwitcherTabFragment fragment) {
        return fragment.tabLayout;
    }

    public abstract FragmentPagerAdapter createAdapter();

    @Override
    public void customizeTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // Before onViewCreated the adapter is null, so the layout is only stored and onViewCreated
        // does the selection.
        if (pagerAdapter != null) {
            selectTab(getInitialTab(getArguments()));
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return pagerAdapter;
    }

    public Fragment getCurrentSelectedFragment() {
        return getFragmentFromSelected(0);
    }

    public Fragment getFragmentFromSelected(int selected) {
        // The tag has the form android:switcher:<pager id>:<position>, the form
        // FragmentPagerAdapter uses when item ids equal positions. It finds only pages already
        // created and returns null otherwise. viewPager must already be set, which happens in
        // onViewCreated.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + (viewPager.getCurrentItem() + selected));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public SwipeBlockViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special, container, false);
    }

    @Override
    public void onMenuKeyDown() {
        Fragment selected = getCurrentSelectedFragment();
        if (selected instanceof DrTariffFragmentInterface) {
            ((DrTariffFragmentInterface) selected).onMenuKeyDown();
        }
    }

    /**
     * The tab update is posted to the tab layout's queue, while visibility is set at once. The
     * strip is hidden when the adapter has zero or one page. Both tabLayout and pagerAdapter must
     * be non-null.
     */
    private void selectTab(int selected) {
        tabLayout.post(new SimSwitcherTabUpdater(this, selected));
        tabLayout.setVisibility((pagerAdapter.getCount() > 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSimSlotChange(int simSlot) {
        if (getView() != null) {
            // Offsets -1, 0 and 1 cover the current page and its two neighbours, and pages further
            // away are not notified. Each receives getCurrentSimSlot rather than the simSlot
            // argument.
            for (int selected = -1; selected < 2; ++selected) {
                Fragment fragment = getFragmentFromSelected(selected);
                if ((fragment != null) && (fragment instanceof DualSimFragmentInterface)) {
                    ((DualSimFragmentInterface) fragment).onSimSlotChange(getCurrentSimSlot());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int selectedTabNum = getInitialTab(getArguments());

        tabLayout = getTabs();
        viewPager = (SwipeBlockViewPager) view.findViewById(R.id.pager);

        // A new adapter is created each time the view is created.
        pagerAdapter = createAdapter();
        viewPager.setAdapter(pagerAdapter);

        selectTab(selectedTabNum);
        // The observer is given the initial tab number read above.
        pagerAdapter.registerDataSetObserver(new SimSwitcherTabObserver(this, selectedTabNum));
    }
}
