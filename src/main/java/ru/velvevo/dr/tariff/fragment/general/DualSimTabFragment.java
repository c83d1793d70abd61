/*
 * Base for SIM-aware screens that page child fragments in a ViewPager under the activity's tab
 * strip. onViewCreated creates the subclass's adapter, picks the initial tab from the tab argument
 * and registers a DualSimTabObserver. Tab selection is posted to the tab layout as a
 * DualSimTabUpdater. Menu-key presses go to the current page, and SIM slot changes go to the
 * current page and its two neighbours.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;

import unnamed.DualSimTabObserver;
import unnamed.DualSimTabUpdater;

public abstract class DualSimTabFragment extends DualSimFragment implements TabFragmentInterface
{
    //region Variables
    private ViewPager viewPager;
    /**
     * Taken from the activity in onViewCreated and replaceable through customizeTabLayout; while
     * it is null, updateTab does nothing.
     */
    @Nullable private TabLayout tabLayout;
    /**
     * Null until onViewCreated; updateTab reads its count, which is why customizeTabLayout checks
     * it first.
     */
    @Nullable private FragmentPagerAdapter adapter;
    //endregion

    public abstract FragmentPagerAdapter createAdapter();

    @Override
    public void customizeTabLayout(TabLayout tabs)
    {
        tabLayout = tabs;
        // Skipped before onViewCreated because updateTab needs the adapter; onViewCreated applies
        // the initial tab itself.
        if (adapter != null)
        {
            updateTab(getInitialTab(getArguments()));
        }
    }

    //region Properties
    @Nullable
    public FragmentPagerAdapter getAdapter()
    {
        return adapter;
    }

    @Nullable
    public Fragment getCurrentSelectedFragment()
    {
        // Null when no fragment is registered under the current page's tag.
        return getFragmentFromSelected(0);
    }

    public Fragment getFragmentFromSelected(int relativeIndex)
    {
        // Rebuilds the tag FragmentPagerAdapter gives its pages, assuming item ids equal
        // positions: with current item 2 and relativeIndex -1 it looks up page 1. Returns null for
        // pages not instantiated, and needs viewPager to be set.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (viewPager.getCurrentItem() + relativeIndex));
    }

    @Nullable
    public TabLayout getTabLayout()
    {
        return tabLayout;
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }

    private int getInitialTab(@Nullable Bundle arguments)
    {
        // Uses the tab argument only when present and not negative: tab 3 gives 3, tab -1 gives 0,
        // and no argument gives 0.
        int tab = 0;
        if (arguments != null && arguments.containsKey("tab"))
        {
            int t = arguments.getInt("tab");
            if (t >= 0)
            {
                tab = t;
            }
        }
        return tab;
    }

    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dualsim_tab_fragment, container, false);
    }

    @Override
    public void onMenuKeyDown()
    {
        final Fragment f = getCurrentSelectedFragment();
        // Only a page implementing DrTariffFragmentInterface receives the key.
        if (f instanceof DrTariffFragmentInterface)
        {
            ((DrTariffFragmentInterface) f).onMenuKeyDown();
        }
    }

    @Override
    public void onSimSlotChange(int newSimSlot)
    {
        // onSimSlotChange can arrive from onCreate, before onViewCreated sets viewPager, so
        // nothing is forwarded until a view exists.
        if (getView() != null)
        {
            // Offsets -1, 0 and 1 cover the current page and its neighbours, the pages ViewPager
            // keeps alive by default; the value passed is read from getCurrentSimSlot, whose cache
            // setSimSlot updates before notifying.
            for (int i = -1; i < 2; ++i)
            {
                final Fragment f = getFragmentFromSelected(i);
                if (f != null && f instanceof DualSimFragmentInterface)
                {
                    ((DualSimFragmentInterface) f).onSimSlotChange(getCurrentSimSlot());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before updateTab runs, since updateTab reads its count.
        int initialTab = getInitialTab(getArguments());

        tabLayout = getTabs();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        adapter = createAdapter();
        viewPager.setAdapter(adapter);
        updateTab(initialTab);
        // The observer is registered after the first updateTab and is given the same initial tab.
        adapter.registerDataSetObserver(new DualSimTabObserver(this, initialTab));
    }

    // Accessors for the tab updater and the data set observer
    public static ViewPager getPager(DualSimTabFragment fragment)
    {
        return fragment.viewPager;
    }

    public static FragmentPagerAdapter getPagerAdapter(DualSimTabFragment fragment)
    {
        return fragment.adapter;
    }

    public static TabLayout tabLayoutOf(DualSimTabFragment fragment)
    {
        return fragment.tabLayout;
    }

    /**
     * Goes through updateTab, so the null tab-layout check and the visibility rule apply here too.
     */
    public static void selectTab(DualSimTabFragment fragment, int tab)
    {
        fragment.updateTab(tab);
    }

    private void updateTab(final int tab)
    {
        // Without a tab strip there is nothing to select or hide.
        if (tabLayout == null)
        {
            return;
        }
        // Selection is posted to run later on the UI thread, while visibility changes at once: a
        // single page hides the tabs, two or more show them.
        tabLayout.post(new DualSimTabUpdater(this, tab));
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }
}
