/*
 * Dialog OK handler that reads the costs settings controls into a CostsSettingsData, stores it on
 * the fragment, then passes the stored data to the fragment's listener if one is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.Spinner;

import ru.velvevo.dr.tariff.fragment.general.CostsSettingsFragment;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;

public class CostsSettingsOkListener implements DialogInterface.OnClickListener {

	final CostsSettingsFragment fragment;
	final Spinner spinner;
	final CompoundButton firstCheckBox;
	final CompoundButton secondCheckBox;

	public CostsSettingsOkListener(CostsSettingsFragment fragment, Spinner dmsSpinner, CompoundButton dmSwitch, CompoundButton gmSwitch) {
		this.fragment = fragment;
		this.spinner = dmsSpinner;
		this.firstCheckBox = dmSwitch;
		this.secondCheckBox = gmSwitch;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Spinner position 0 gives true for the first field; any other position gives false.
		CostsSettingsFragment.assignData(fragment, new CostsSettingsData(
				CostsSettingsFragment.spinnerPosition(fragment, spinner) == 0,
				firstCheckBox.isChecked(),
				secondCheckBox.isChecked()));

		// Runs after assignData, so getData returns the object just built.
		if (CostsSettingsFragment.getListener(fragment) != null) {
			CostsSettingsFragment.getListener(fragment)
					.onDataSet(CostsSettingsFragment.getData(fragment));
		}
	}
}
