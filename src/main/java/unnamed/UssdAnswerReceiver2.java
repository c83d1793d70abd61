/*
 * Receives answers for SettingsLKFragment. A broadcast of type 13 with a non-null answer for the
 * fragment's SIM slot is written into the password field, and the field's error is cleared.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.fragment.SettingsLKFragment;
import ru.velvevo.dr.tariff.utils.Tools;

public class UssdAnswerReceiver2 extends BroadcastReceiver {
    final SettingsLKFragment fragment;

    public UssdAnswerReceiver2(SettingsLKFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        String answer = intent.getStringExtra("answer");
        // A broadcast without a simSlot extra defaults to the fragment's own slot, so it counts as
        // matching.
        int slot = intent.getIntExtra("simSlot", SettingsLKFragment.getSimSlot(fragment));
        if (SettingsLKFragment.getSimSlot(fragment) == slot && type == 13 && answer != null) {
            SettingsLKFragment.getPasswordEditText(fragment).setText(answer);
            Tools.clearTextViewError(SettingsLKFragment.getPasswordEditText(fragment));
        }
    }
}
