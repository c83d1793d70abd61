/*
 * Data set observer that reselects the tab position fixed at construction through
 * DualSimTabFragment.selectTab whenever the observed data changes or is invalidated.
 */
package unnamed;

import android.database.DataSetObserver;

import ru.velvevo.dr.tariff.fragment.general.DualSimTabFragment;

public class DualSimTabObserver extends DataSetObserver {

	final DualSimTabFragment fragment;
	final int position;

	public DualSimTabObserver(DualSimTabFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onChanged() {
		super.onChanged();

		DualSimTabFragment.selectTab(fragment, position);
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();

		DualSimTabFragment.selectTab(fragment, position);
	}
}
