/*
 * Dialog OK handler that turns four spinner positions into graphic enum values and combines them
 * with the fragment's start and end dates into a GraphicSettingsData; it stores that object on the
 * fragment and hands it to the listener if one is present.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

import ru.velvevo.dr.tariff.fragment.general.GraphicSettingsFragment;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicFormType;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;
import ru.velvevo.dr.tariff.graphic.GraphicType;

public class GraphicSettingsOkListener implements DialogInterface.OnClickListener {

	final GraphicSettingsFragment fragment;
	final Spinner typeSpinner;
	final Spinner valueTypeSpinner;
	final Spinner dataTypeSpinner;
	final Spinner graphicTypeSpinner;

	public GraphicSettingsOkListener(
			GraphicSettingsFragment fragment,
			Spinner typeSpinner,
			Spinner valueTypeSpinner,
			Spinner dataTypeSpinner, Spinner graphicTypeSpinner) {
		this.fragment = fragment;
		this.typeSpinner = typeSpinner;
		this.valueTypeSpinner = valueTypeSpinner;
		this.dataTypeSpinner = dataTypeSpinner;
		this.graphicTypeSpinner = graphicTypeSpinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each spinner position indexes its enum's values() array, so spinner entries must follow
		// declaration order; e.g. position 1 picks the second constant, and a position at or past
		// the constant count throws ArrayIndexOutOfBoundsException.
		GraphicFormType type = GraphicFormType.values()[GraphicSettingsFragment.spinnerPosition(fragment, typeSpinner)];
		GraphicDataValueType valueType = GraphicDataValueType.values()[GraphicSettingsFragment.spinnerPosition(fragment, valueTypeSpinner)];
		GraphicDataType dataType = GraphicDataType.values()[GraphicSettingsFragment.spinnerPosition(fragment, dataTypeSpinner)];
		GraphicType graphicType = GraphicType.values()[GraphicSettingsFragment.spinnerPosition(fragment, graphicTypeSpinner)];
		// The dates passed are whatever getFromDate and getToDate return, the same objects the
		// date-set listeners update through setTime.
		GraphicSettingsFragment.setData2(fragment, new GraphicSettingsData(
				type,
				valueType,
				dataType,
				graphicType,
				GraphicSettingsFragment.getFromDate(fragment),
				GraphicSettingsFragment.getToDate(fragment)));

		// getData is read after setData2, so the listener receives the settings just built.
		if (GraphicSettingsFragment.getListener(fragment) != null) {
			GraphicSettingsFragment.getListener(fragment).onDataSet(GraphicSettingsFragment.getData(fragment));
		}
	}
}
