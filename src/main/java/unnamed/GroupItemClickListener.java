/*
 * Records which row of the request pattern editor's group list was tapped by storing its position
 * in the editor's request data. Nothing is redrawn here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.RequestPatternEditorFragment;

public class GroupItemClickListener implements AdapterView.OnItemClickListener {

	final RequestPatternEditorFragment fragment;

	public GroupItemClickListener(RequestPatternEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RequestPatternEditorFragment.getRequestData(fragment).groupPosition = position;
	}
}
