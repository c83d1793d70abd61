/*
 * Spinner listener that turns the selected position into a SIM slot through
 * DualSimMenuImpl.positionToSimSlot, which also receives the spinner, and then applies that slot
 * to the menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.general.DualSimMenuImpl;

public class SimSlotSpinnerListener implements AdapterView.OnItemSelectedListener {

	final DualSimMenuImpl menu;

	public SimSlotSpinnerListener(DualSimMenuImpl menu) {
		this.menu = menu;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
	                           long id) {
		menu.setSimSlot(
				DualSimMenuImpl.positionToSimSlot(menu, position, parent));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
