/*
 * When the list-edit hint dialog is dismissed, stores false under showListEditHint in the personal
 * info preferences for the fragment's activity.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class ListEditHintDismissListener implements DialogInterface.OnDismissListener {

	final EditRecyclerFragment fragment;

	public ListEditHintDismissListener(EditRecyclerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Runs on every dismissal, so the flag is cleared however the dialog closes.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Не показываем диалог снова
		PersonalInfoPreferences.getInstance(fragment.getActivity()).putValue(
				PersonalInfoPreferences.showListEditHint,
				false);
	}
}
