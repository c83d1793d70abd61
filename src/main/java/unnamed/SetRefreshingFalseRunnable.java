/*
 * Runnable that stops the fragment's swipe refresh indicator; it does the same as a
 * RefreshRunnable built with false.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.RecyclerFragment;

public class SetRefreshingFalseRunnable implements Runnable {

	final RecyclerFragment fragment;

	public SetRefreshingFalseRunnable(RecyclerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.swipeRefreshLayout.setRefreshing(false);
	}

}
