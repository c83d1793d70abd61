/*
 * Runnable that rebuilds the fragment's tabs from its pager and selects a stored tab index;
 * elevation drops to zero when the pager has more than one page and returns to the default
 * otherwise.
 */
package unnamed;

import android.support.design.widget.TabLayout;

import ru.velvevo.dr.tariff.fragment.general.DualSimTabFragment;

public class DualSimTabUpdater implements Runnable {

	final DualSimTabFragment fragment;
	final int tabIndex;

	public DualSimTabUpdater(DualSimTabFragment fragment, int tabIndex) {
		this.fragment = fragment;
		this.tabIndex = tabIndex;
	}

	@Override
	public void run() {
		// Returns early once the fragment has no view or no activity, before any widget is
		// touched.
		if (fragment.getView() == null) return;
		if (fragment.getActivity() == null) return;

		if (DualSimTabFragment.getPagerAdapter(fragment).getCount() > 1) {
			fragment.setElevation(0);
		} else {
			fragment.setElevation(fragment.getDefaultElevation());
		}
		DualSimTabFragment.tabLayoutOf(fragment).setupWithViewPager(DualSimTabFragment.getPager(fragment));
		// An index past the tab count is skipped, e.g. index 2 with two tabs.
		if (tabIndex < DualSimTabFragment.tabLayoutOf(fragment).getTabCount()) {
			TabLayout.Tab tab = DualSimTabFragment.tabLayoutOf(fragment).getTabAt(tabIndex);
			if (tab != null) {
				tab.select();
			}

		}
	}
}
