/*
 * Reacts to focus changes on the country input of the roaming settings screen: gaining focus opens
 * the suggestion drop-down, and losing focus logs a "roaming_country_chosen" event.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.RoamingSettingsFragment;

public class CountryFocusListener implements View.OnFocusChangeListener {
    final RoamingSettingsFragment fragment;

    public CountryFocusListener(RoamingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            RoamingSettingsFragment.getCountryInput(fragment).showDropDown();
        } else {
            // The logged parameter is whatever the input view's toString() returns, not a value
            // read from its text.
            FlurryEvents.writeEventWithParameter(fragment.getActivity(), "roaming_country_chosen",
                    RoamingSettingsFragment.getCountryInput(fragment).toString());
        }
    }
}
