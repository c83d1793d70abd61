/*
 * Delete-completion callback that ends editing on the fragment's edit adapter and then reports
 * edit mode as off.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;

public class EditDeleteCallback implements EditRecyclerFragment.OnDeleteCallback {

	final EditRecyclerFragment fragment;

	public EditDeleteCallback(EditRecyclerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDeleteComplete() {
		fragment.getEditAdapter().endEdit();
		fragment.onEditModeChanged(false);
	}

}
