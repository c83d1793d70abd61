/*
 * Runnable that tells the fragment's RecyclerView, through focusableViewAvailable, that the view
 * itself can take focus.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.RecyclerFragment;

public class RecyclerFocusRunnable implements Runnable {

	final RecyclerFragment fragment;

	public RecyclerFocusRunnable(RecyclerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.recyclerView.focusableViewAvailable(fragment.recyclerView);
	}
}
