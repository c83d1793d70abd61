/*
 * Runnable that turns the fragment's swipe refresh indicator on or off, according to the flag
 * fixed when it was created.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.RecyclerFragment;

public class RefreshRunnable implements Runnable {

	final RecyclerFragment fragment;
	final boolean refreshing;

	public RefreshRunnable(RecyclerFragment fragment, boolean refreshing) {
		this.fragment = fragment;
		this.refreshing = refreshing;
	}

	@Override
	public void run() {
		fragment.swipeRefreshLayout.setRefreshing(refreshing);
	}
}
