/*
 * Dialog button handler for the overlay permission. The positive button requests the permission
 * through Tools. Any other button, negative or neutral, forces the toast switch preference off.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.SettingsGeneralFragment;
import ru.velvevo.dr.tariff.utils.Tools;

public class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    final SettingsGeneralFragment fragment;

    public OverlayPermissionClickListener(SettingsGeneralFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Tools.requestOverlayPermission(fragment.getActivity());
        } else {
            SettingsGeneralFragment.getToastSwitchPreference(fragment).forceCheck(false);
        }
    }
}
