/*
 * Spinner listener that picks the SIM slot from the selection: position 0 sets slot 0 and every
 * other position sets slot 1, e.g. position 2 still gives slot 1.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.general.DualSimMenuImpl;

public class SimSlotFirstListener implements AdapterView.OnItemSelectedListener {

	final DualSimMenuImpl menu;

	public SimSlotFirstListener(DualSimMenuImpl menu) {
		this.menu = menu;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
	                           long id) {
		if (position == 0) {
			menu.setSimSlot(0);
		} else {
			menu.setSimSlot(1);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
