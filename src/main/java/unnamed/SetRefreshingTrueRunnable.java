/*
 * Runnable that starts the fragment's swipe refresh indicator; it does the same as a
 * RefreshRunnable built with true.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.RecyclerFragment;

public class SetRefreshingTrueRunnable implements Runnable {

	final RecyclerFragment fragment;

	public SetRefreshingTrueRunnable(RecyclerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.swipeRefreshLayout.setRefreshing(true);
	}

}
