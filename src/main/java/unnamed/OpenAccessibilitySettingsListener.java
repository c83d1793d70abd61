/*
 * Dialog button handler that opens the system Accessibility settings screen from the given context
 * and then dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class OpenAccessibilitySettingsListener implements DialogInterface.OnClickListener {
    public OpenAccessibilitySettingsListener(Context context){
        this.context = context;
    }

    final Context context;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        // The dismissal comes after startActivity, so it still runs when the settings screen opens
        // on top.
        dialog.dismiss();
    }
}
