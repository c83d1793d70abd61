/*
 * Adapter observer that shows the empty text only when empty text is enabled and the adapter is
 * null or has no items; in every other case it hides the text.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.general.RecyclerFragment;

public class RecyclerEmptyObserver extends RecyclerView.AdapterDataObserver {

	final RecyclerFragment fragment;

	public RecyclerEmptyObserver(RecyclerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Only full onChanged notifications update the empty text; item-range notifications do not.
	 */
	@Override
	public void onChanged() {
		if (fragment.showEmptyText) {
			fragment.emptyTextView.setVisibility(
					fragment.adapter == null || fragment.adapter.getItemCount() == 0
							?
								View.VISIBLE : View.GONE
			);
		} else {
			fragment.emptyTextView.setVisibility(View.GONE);
		}
	}
}
