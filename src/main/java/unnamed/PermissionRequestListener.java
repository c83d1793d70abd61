/*
 * Dialog button handler that asks the system to grant the given permissions on behalf of the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public PermissionRequestListener(Activity activity, String[] permissions){
        this.activity = activity;
        this.permissions = permissions;
    }

    final Activity activity;
    final String[] permissions;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result comes back to the activity's onRequestPermissionsResult with request code
        // 225. The dialog is not dismissed here.
        ActivityCompat.requestPermissions(activity, permissions, 225);
    }
}
