/*
 * Decides whether one of four request switches may change. Each switch maps to a request id (1, 4,
 * 102 or 15), customRequestsCheck rules on the requested value, and the switch is forced to a
 * matching state. A preference matching none of the four is accepted without any check.
 */
package unnamed;

import android.preference.Preference;

import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class CustomRequestsPreferenceListener implements Preference.OnPreferenceChangeListener {
    final SettingsRequests requests;

    public CustomRequestsPreferenceListener(SettingsRequests requests) {
        super();
        this.requests = requests;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only a refused attempt to switch on returns false; every other case accepts the change.
        boolean result = true;
        // Each branch overwrites this with the check result; the original requested value is read
        // again from newValue.
        boolean newVal = (boolean) newValue;
        if (preference.equals(SettingsRequests.getUserBalanceUssdPreference(requests))) {
            newVal = requests.customRequestsCheck(1, (boolean) newValue);
            // The forced state is the requested value when the check passes and the opposite value
            // when it fails. For example, switching on with a failing check forces the switch off
            // and returns false.
            SettingsRequests.getUserBalanceUssdPreference(requests).forceCheck(newVal ? (boolean) newValue : !(boolean) newValue);
            if ((boolean) newValue && !newVal) {
                result = false;
            }
        } else if (preference.equals(SettingsRequests.getUserBalanceSmsPreference(requests))) {
            newVal = requests.customRequestsCheck(4, (boolean) newValue);
            SettingsRequests.getUserBalanceSmsPreference(requests).forceCheck(newVal ? (boolean) newValue : !(boolean) newValue);
            if ((boolean) newValue && !newVal) {
                result = false;
            }
        } else if (preference.equals(SettingsRequests.getUserCustomPreference(requests))) {
            newVal = requests.customRequestsCheck(102, (boolean) newValue);
            SettingsRequests.getUserCustomPreference(requests).forceCheck(newVal ? (boolean) newValue : !(boolean) newValue);
            if ((boolean) newValue && !newVal) {
                result = false;
            }
        } else if (preference.equals(SettingsRequests.getUserBalanceLkPreference(requests))) {
            newVal = requests.customRequestsCheck(15, (boolean) newValue);
            SettingsRequests.getUserBalanceLkPreference(requests).forceCheck(newVal ? (boolean) newValue : !(boolean) newValue);
            if ((boolean) newValue && !newVal) {
                result = false;
            }
        }
        return result;
    }
}
