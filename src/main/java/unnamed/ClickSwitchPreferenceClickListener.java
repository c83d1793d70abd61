/*
 * When a view is clicked, calls the OnPreferenceClickListener registered on a
 * ClickSwitchPreference and passes the preference itself as the clicked item.
 */
package unnamed;

import android.preference.Preference;
import android.view.View;

import ru.velvevo.dr.tariff.ui_elements.preferences.ClickSwitchPreference;

/** Forwards view clicks to the preference's click listener. */
public class ClickSwitchPreferenceClickListener implements View.OnClickListener
{
    final ClickSwitchPreference preference;
    
    public ClickSwitchPreferenceClickListener(ClickSwitchPreference preference)
    {
        this.preference = preference;
    }
    
    public void onClick(View view)
    {
        // The listener is looked up at click time, so one set after construction is used. With
        // none registered, the click does nothing.
        Preference.OnPreferenceClickListener listener = preference.getOnPreferenceClickListener();
        if (listener != null) {
            listener.onPreferenceClick(preference);
        }
    }
}
