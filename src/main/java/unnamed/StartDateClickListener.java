/*
 * Opens a date picker seeded with the fragment's start date; the chosen date is applied by a
 * StartDateSetListener, which reaches the fragment and text view through this object's fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.fragment.DatePickerFragment;
import ru.velvevo.dr.tariff.fragment.general.GraphicSettingsFragment;

public class StartDateClickListener implements View.OnClickListener {

	final GraphicSettingsFragment fragment;
	final TextView textView;

	public StartDateClickListener(GraphicSettingsFragment fragment, TextView textView) {
		this.fragment = fragment;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		DatePickerFragment dateFragment =
				new DatePickerFragment(
						new StartDateSetListener(this),
						GraphicSettingsFragment.getFromDate(fragment));

		// The picker is shown through the fragment's child fragment manager and tagged with a
		// string resource.
		dateFragment.show(fragment.getChildFragmentManager(),
				fragment.getString(2131231047));
	}
}
