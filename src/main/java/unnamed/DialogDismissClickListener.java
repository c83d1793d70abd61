/*
 * Dialog button handler that dismisses the dialog whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.general.GeneralInAppFragment;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {

	final GeneralInAppFragment fragment;

	public DialogDismissClickListener(GeneralInAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing also fires any OnDismissListener set on the dialog.
		dialog.dismiss();
	}
}
