/*
 * Finishes the in-app fragment whenever its dialog is dismissed, by whatever path the dismissal
 * happens.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.general.GeneralInAppFragment;

public class GeneralInAppDismissListener implements DialogInterface.OnDismissListener {

	final GeneralInAppFragment fragment;

	public GeneralInAppDismissListener(GeneralInAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.finishFragment();
	}
}
