package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import ru.velvevo.dr.tariff.fragment.RoamingSettingsFragment;

/**
 * Shows the country hint while the typed text names no known country and hides it once it does.
 */
public class CountryTextWatcher implements TextWatcher {
    final RoamingSettingsFragment fragment;

    public CountryTextWatcher(RoamingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        RoamingSettingsFragment.updateCountryHint(fragment);
    }
}
