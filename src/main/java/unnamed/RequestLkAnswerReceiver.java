/*
 * Broadcast receiver that copies an answer into the editor's password field. It acts only when the
 * broadcast has type 13, a non-null answer and a SIM slot equal to the editor's own.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.fragment.SettingsRequestLKEditor;

public class RequestLkAnswerReceiver extends BroadcastReceiver {
    final SettingsRequestLKEditor editor;

    public RequestLkAnswerReceiver(SettingsRequestLKEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        String answer = intent.getStringExtra("answer");
        // A broadcast without a simSlot extra defaults to the editor's own slot, so it counts as
        // matching.
        int simSlot = intent.getIntExtra("simSlot", SettingsRequestLKEditor.getSimSlot(editor));
        if (type == 13 && answer != null) {
            if (SettingsRequestLKEditor.getSimSlot(editor) == simSlot) {
                SettingsRequestLKEditor.getPasswordEdit(editor).setText(answer);
            }
        }
    }
}
