/*
 * Toolbar click handler that picks its action from the clicked view's id: one id leaves edit mode,
 * the other deletes the fragment's marked items.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;

public class EditToolbarClickListener implements View.OnClickListener {

	final EditRecyclerFragment fragment;

	public EditToolbarClickListener(EditRecyclerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks on views with any other id do nothing.
		switch (v.getId()) {
			case 2131493009:
				fragment.getEditAdapter().endEdit();
				fragment.onEditModeChanged(false);
				break;
			case 2131493010:
				fragment.onDelete(fragment.getDeletedItems(),
						EditRecyclerFragment.getDeleteCallback(fragment));
				break;

		}
	}

}
