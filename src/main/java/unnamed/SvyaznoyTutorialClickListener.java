/*
 * Handles the tutorial dialog's buttons: the positive button requests the overlay permission
 * through Tools.requestOverlayPermission, and any other button stores false under
 * isRegionOperatorToastShowing.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Svyaznoy_Tutorial;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.utils.Tools;

public class SvyaznoyTutorialClickListener implements DialogInterface.OnClickListener {
    final CollectUserInfo_Svyaznoy_Tutorial tutorial;

    public SvyaznoyTutorialClickListener(CollectUserInfo_Svyaznoy_Tutorial t) {
        tutorial = t;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            Tools.requestOverlayPermission(tutorial.getActivity());
        }
        else {
            // Declining leaves the permission unrequested and only clears the preference flag.
            DefaultPreferences.getInstance(tutorial.getContext())
                    .putValue(DefaultPreferences.isRegionOperatorToastShowing, false);
        }
    }
}
