/*
 * Switches the password field between visible and masked: checked gives plain text input, and
 * unchecked adds the password variation so the characters are hidden.
 */
package unnamed;

import android.text.InputType;
import android.widget.CompoundButton;

import ru.velvevo.dr.tariff.fragment.SettingsLKFragment;

public class LkPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsLKFragment fragment;

    public LkPasswordToggleListener(SettingsLKFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both input types keep TYPE_CLASS_TEXT; only the password variation bit differs.
        SettingsLKFragment.getPasswordEditText(fragment).setInputType((isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}
