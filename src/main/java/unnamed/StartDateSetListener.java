/*
 * Writes the picked date into the fragment's start-date object in place, then shows it in the
 * owner's text view using the fragment's date format.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import ru.velvevo.dr.tariff.fragment.general.GraphicSettingsFragment;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

	final StartDateClickListener owner;

	StartDateSetListener(StartDateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
	                      int dayOfMonth) {
		// setTime changes the object that getFromDate returns, so anything holding a reference to
		// it sees the new date.
		GraphicSettingsFragment.getFromDate(owner.fragment).setTime(GraphicSettingsFragment.toTimeMillis(owner.fragment, year, monthOfYear, dayOfMonth));
		owner.textView.setText(
				GraphicSettingsFragment.getDateFormat().format(GraphicSettingsFragment.getFromDate(
						owner.fragment
				)));
	}
}
