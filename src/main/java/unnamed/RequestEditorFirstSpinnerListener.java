/*
 * Shows the request text field only while the spinner is at position 1. Every other position hides
 * it with GONE, so the field takes no layout space.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.SettingsRequestEditor;

public class RequestEditorFirstSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SettingsRequestEditor editor;

    public RequestEditorFirstSpinnerListener(SettingsRequestEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SettingsRequestEditor.getRequestTextEdit(editor).setVisibility((position == 1 ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
