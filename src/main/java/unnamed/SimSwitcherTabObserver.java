/*
 * Data set observer that reselects the tab position fixed at construction through
 * SimSwitcherTabFragment.selectTabOf whenever the observed data changes or is invalidated.
 */
package unnamed;

import android.database.DataSetObserver;

import ru.velvevo.dr.tariff.fragment.general.SimSwitcherTabFragment;

public class SimSwitcherTabObserver extends DataSetObserver {

	final SimSwitcherTabFragment fragment;
	final int position;

	public SimSwitcherTabObserver(SimSwitcherTabFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onChanged() {
		super.onChanged();

		SimSwitcherTabFragment.selectTabOf(fragment, position);
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();

		SimSwitcherTabFragment.selectTabOf(fragment, position);
	}
}
