/*
 * Reacts to tariff spinner selections. Choosing the item whose text equals a fixed string resource
 * opens manual input; any other item is passed by position to TariffSpinner.selectTariff.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;

/** 
 * Will be executed when user selects an item.
 */
public class TariffSpinnerItemListener implements AdapterView.OnItemSelectedListener 
{
    final TariffSpinner spinner;
    final Context context;
    
    public TariffSpinnerItemListener(TariffSpinner spinner, Context context) 
    {
        this.spinner = spinner;
        this.context = context;
    }
    
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
    {
        // The item at pos is taken from the spinner's tariff list and compared with the resource
        // string exactly, case included.
        if (TariffSpinner.getTariffItems(spinner).get(pos).contentEquals(context.getString(2131230808))) 
        {
            TariffSpinner.requestManualInput(spinner);
        }
        else 
        {
            TariffSpinner.selectTariff(spinner, pos);
        }
    }

    /**
     * Clearing the selection changes nothing.
     */
    public void onNothingSelected(AdapterView<?> parent) 
    {
    }
}
