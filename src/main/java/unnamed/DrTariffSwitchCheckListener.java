/*
 * Asks DrTariffSwitchPreference.notifyChangeListener about each checked change of a switch, then
 * keeps the switch widget and the preference's checked state in step with the answer.
 */
package unnamed;

import android.widget.CompoundButton;

import ru.velvevo.dr.tariff.ui_elements.preferences.DrTariffSwitchPreference;

/** 
 * Applies the new checked state only if the preference accepts the change,
 * otherwise reverts the switch.
 */
public class DrTariffSwitchCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final DrTariffSwitchPreference preference;
    
    private DrTariffSwitchCheckListener(DrTariffSwitchPreference preference)
    {
        this.preference = preference;
    }
    
    /**
     * The SwitchPreferenceAccess argument is ignored; it only tells this public constructor apart
     * from the private one.
     */
    public DrTariffSwitchCheckListener(DrTariffSwitchPreference preference, SwitchPreferenceAccess z)
    {
        this(preference);
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        if (DrTariffSwitchPreference.notifyChangeListener(preference, checked) == false)
        {
            // Setting the opposite value fires this listener again with the reverted state, and
            // that state is passed to notifyChangeListener in turn.
            compoundButton.setChecked(!checked);
        }
        else 
        {
            preference.setChecked(checked);
        }
    }
}
