/*
 * Long-click handler that lets the parent adapter decide for selectable rows; non-selectable rows
 * return false, which leaves the long click unconsumed.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;

public class EditViewHolderLongClickListener implements View.OnLongClickListener {

	final EditViewHolder holder;

	public EditViewHolderLongClickListener(EditViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		if (EditViewHolder.isSelectable(holder)) {
			return EditViewHolder.getParentAdapter(holder)
					.onItemLongClick(holder.getAdapterPosition());
		}
		return false;
	}
}
