/*
 * Handles a change to the banners-off setting. It logs the new value as an event. If the user
 * turns banners off without premium enabled, it rejects the change and opens the PremiumInApp
 * fragment on the back stack; otherwise it accepts the change.
 */
package unnamed;

import android.preference.Preference;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.SettingsGeneralFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class BannersOffChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsGeneralFragment fragment;

    public BannersOffChangeListener(SettingsGeneralFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean b = (boolean) newValue;
        FlurryEvents.writeEventWithParameter(fragment.getActivity(), "settings_banners_off", b + "");
        boolean allowChange = true;
        DefaultPreferences sp = DefaultPreferences.getInstance(fragment.getActivity());
        // Returning false keeps the stored value unchanged, so the switch stays as it was until
        // premium is enabled. Turning banners back on is always accepted.
        if (b && !sp.isPremiumEnabled()) {
            allowChange = false;
            DrTariff_Main_Activity.changeMainFragment(fragment.getAppCompatActivity(), FragmentType.PremiumInApp.setArguments("from", 19), FragmentChangeType.AddToBackStack);
        }
        return allowChange;
    }
}
