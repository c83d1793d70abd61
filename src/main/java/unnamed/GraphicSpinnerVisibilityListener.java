/*
 * Shows or hides a paired view and spinner according to another spinner's selection: position 0
 * hides both with GONE, so they take no layout space, and any other position shows them.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import ru.velvevo.dr.tariff.fragment.general.GraphicSettingsFragment;

public class GraphicSpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {

	final GraphicSettingsFragment fragment;
	final View view;
	final Spinner spinner;

	public GraphicSpinnerVisibilityListener(GraphicSettingsFragment fragment, View view, Spinner spinner) {
		this.fragment = fragment;
		this.view = view;
		this.spinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// this.view is the stored field; the view parameter is the selected row.
			this.view.setVisibility(View.GONE);
			this.spinner.setVisibility(View.GONE);
		} else {
			this.view.setVisibility(View.VISIBLE);
			this.spinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
