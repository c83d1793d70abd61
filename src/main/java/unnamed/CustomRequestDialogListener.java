/*
 * Dialog button handler for a custom request. The positive button marks the request active and the
 * negative button inactive, and each choice is saved to preferences. Afterwards the balance SMS
 * preference is forced to match the request's active flag.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class CustomRequestDialogListener implements DialogInterface.OnClickListener {
    final SettingsRequests requests;
    final CustomRequestData data;

    public CustomRequestDialogListener(SettingsRequests requests, CustomRequestData data) {
        super();
        this.requests = requests;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                data.isActive = true;
                data.saveToPreferences();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                data.isActive = false;
                data.saveToPreferences();
                break;
        }
        // This line runs for every button; a neutral press leaves isActive as it was and simply
        // reapplies it.
        SettingsRequests.getUserBalanceSmsPreference(requests).forceCheck(data.isActive);
    }
}
