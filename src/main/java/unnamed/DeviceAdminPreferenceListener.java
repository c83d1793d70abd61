/*
 * Handles the device-admin switch. Turning it on starts the activation intent for a result and
 * rejects the change. Turning it off removes the active admin at once and clears mAdminActive.
 */
package unnamed;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.activity.DrTariffDeviceAdminReceiver;
import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class DeviceAdminPreferenceListener implements Preference.OnPreferenceChangeListener {
    final SettingsRequests requests;

    public DeviceAdminPreferenceListener(SettingsRequests requests) {
        super();
        this.requests = requests;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean newVal = (boolean) newValue;
        FragmentActivity activity = requests.getActivity();
        if (preference == SettingsRequests.getDeviceAdminPreference(requests)) {
            // Nothing happens when the new value already equals mAdminActive, and changes to other
            // preferences are always accepted.
            if (newVal != requests.mAdminActive) {
                if (newVal) {
                    requests.startActivityForResult(DrTariffDeviceAdminReceiver.getActivateIntent(activity, requests.getString(2131230845)), 10);
                    // Returning false keeps the switch unchanged while the activation screen is
                    // shown.
                    return false;
                } else {
                    SettingsRequests.getDevicePolicyManager(requests).removeActiveAdmin(DrTariffDeviceAdminReceiver.getComponent(activity));
                    requests.mAdminActive = false;
                }
            }
        }
        return true;
    }
}
