/*
 * Shows pages from a ViewPager, with the subclass supplying the pager adapter and getTabs
 * supplying the TabLayout. The starting page comes from the "tab" argument, and a missing or
 * negative value means 0. onViewCreated builds the adapter, selects the starting tab and registers
 * a TabDataObserver on the adapter. customizeTabLayout may run before or after that; it selects a
 * tab only once the adapter exists. The tab strip is hidden when there are fewer than two pages.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;

import unnamed.TabDataObserver;
import unnamed.TabSetupRunnable;

public abstract class TabFragment extends DrTariffFragment  implements TabFragmentInterface {
    private FragmentPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public TabFragment() {
        super();
    }

    /**
     * Called once in each onViewCreated, so a recreated view gets a new adapter.
     */
    public abstract FragmentPagerAdapter createAdapter();

    /**
     * Before onViewCreated the adapter is null, so only the layout is stored and the selection
     * waits for onViewCreated.
     */
    public void customizeTabLayout(TabLayout tabs) {
        this.tabLayout = tabs;
        if (pagerAdapter != null) {
            selectTab(getTabIndex(getArguments()));
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return pagerAdapter;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * For example, -3 gives 0 and 2 gives 2; values above the page count are not clamped here.
     */
    private int getTabIndex(Bundle arguments) {
        if (arguments == null || !arguments.containsKey("tab")) {
            return 0;
        }
        int tab = arguments.getInt("tab");
        if (tab < 0) {
            tab = 0;
        }
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false);
    }

    @Override
    public void onMenuKeyDown() {
        // Finds the current page's child fragment by a tag of the FragmentPagerAdapter form that
        // ends in the current item index, then forwards the menu key only if that page handles it.
        Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:2131493403:" + viewPager.getCurrentItem());
        if (f instanceof DrTariffFragmentInterface) {
            ((DrTariffFragmentInterface) f).onMenuKeyDown();
        }
    }

    /**
     * The adapter must be set on the pager before selectTab, because selectTab reads its page
     * count.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = getTabIndex(getArguments());
        this.tabLayout = getTabs();
        this.viewPager = (ViewPager) view.findViewById(R.id.pager);
        this.pagerAdapter = createAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        selectTab(position);
        this.pagerAdapter.registerDataSetObserver(new TabDataObserver(this, position));
    }

    private void selectTab(int index) {
        // Posting defers the TabSetupRunnable until the tab layout's queue runs. For example, a
        // count of 1 hides the tabs and a count of 3 shows them.
        this.tabLayout.post(new TabSetupRunnable(this, index));
        this.tabLayout.setVisibility(this.pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

    }

    /**
     * Static wrappers expose the private selectTab and fields to other classes that hold a
     * fragment.
     */
    public static void selectTab(TabFragment fragment, int index) {
        fragment.selectTab(index);
    }

    public static ViewPager getViewPager(TabFragment fragment) {
        return fragment.viewPager;
    }

    public static TabLayout getTabLayout(TabFragment fragment) {
        return fragment.tabLayout;
    }

    public static FragmentPagerAdapter getPagerAdapter(TabFragment fragment) {
        return fragment.pagerAdapter;
    }
}
