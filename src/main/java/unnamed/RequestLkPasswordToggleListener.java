/*
 * Switches the editor's password field between visible and masked: checked gives plain text input,
 * and unchecked adds the password variation.
 */
package unnamed;

import android.text.InputType;
import android.widget.CompoundButton;

import ru.velvevo.dr.tariff.fragment.SettingsRequestLKEditor;

public class RequestLkPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsRequestLKEditor editor;

    public RequestLkPasswordToggleListener(SettingsRequestLKEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both input types keep TYPE_CLASS_TEXT; only the password variation bit differs.
        SettingsRequestLKEditor.getPasswordEdit(editor).setInputType((isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}
