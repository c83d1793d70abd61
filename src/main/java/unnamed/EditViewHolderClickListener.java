/*
 * Row click handler: a selectable row first offers the click to its parent adapter, and the
 * holder's own listener runs only when the row isn't selectable or the adapter returns false.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;

public class EditViewHolderClickListener implements View.OnClickListener {

	final EditViewHolder holder;

	public EditViewHolderClickListener(EditViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (!EditViewHolder.isSelectable(holder) ||
				!EditViewHolder.getParentAdapter(holder)
						.onItemClick(holder.getAdapterPosition())) {
			if (holder.mOnItemClickListener != null) {
				holder.mOnItemClickListener.onClick(v);
			}
		}
	}
}
