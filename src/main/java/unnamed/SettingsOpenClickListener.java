/*
 * Dialog click handler that opens the system Settings screen from the given activity, whichever
 * button was pressed, since which is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

public final class SettingsOpenClickListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    public SettingsOpenClickListener (FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
