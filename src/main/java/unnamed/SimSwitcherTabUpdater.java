/*
 * Runnable that rebuilds the switcher fragment's tabs from its view pager and selects a stored tab
 * index; elevation drops to zero when the pager has more than one page and returns to the default
 * otherwise.
 */
package unnamed;

import android.support.design.widget.TabLayout;

import ru.velvevo.dr.tariff.fragment.general.SimSwitcherTabFragment;

public class SimSwitcherTabUpdater implements Runnable {


	final SimSwitcherTabFragment fragment;
	final int tabIndex;

	public SimSwitcherTabUpdater(SimSwitcherTabFragment fragment, int tabIndex) {
		this.fragment = fragment;
		this.tabIndex = tabIndex;
	}

	@Override
	public void run() {
		// Returns early once the fragment has no view or no activity, before any widget is
		// touched.
		if (fragment.getView() == null) return;
		if (fragment.getActivity() == null) return;

		if (SimSwitcherTabFragment.getPagerAdapter(fragment).getCount() > 1) {
			fragment.setElevation(0);
		} else {
			fragment.setElevation(fragment.getDefaultElevation());
		}
		SimSwitcherTabFragment.getTabLayout2(fragment).setupWithViewPager(SimSwitcherTabFragment.getViewPager2(fragment));
		// An index at or past the tab count is skipped, e.g. index 3 with three tabs.
		if (tabIndex < SimSwitcherTabFragment.getTabLayout2(fragment).getTabCount()) {
			TabLayout.Tab tab = SimSwitcherTabFragment.getTabLayout2(fragment).getTabAt(tabIndex);
			if (tab != null) {
				tab.select();
			}

		}
	}
}
