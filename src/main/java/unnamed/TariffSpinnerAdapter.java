/*
 * Array adapter for the tariff spinner. It writes a fixed string resource into one child TextView
 * of every collapsed view and disables the row at the spinner's separator position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;

public class TariffSpinnerAdapter extends ArrayAdapter<String>
{
    final TariffSpinner spinner;
    
    public TariffSpinnerAdapter(
            TariffSpinner spinner, 
            Context context, int resource, int textViewResourceId,
            List<String> objects)
    {
        super(context, resource, textViewResourceId, objects);
        this.spinner = spinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        // The same text is set for every position, whatever item it shows.
        TextView defaultTextView = (TextView)v.findViewById(2131493088);
        defaultTextView.setText(
                spinner.getResources().getText(2131230841));
        return v;
    }
    
    @Override
    public boolean isEnabled(int position) 
    {
        // The separator index is read on every call. For example, separator 3 makes row 3
        // unselectable while rows 2 and 4 stay enabled; an index matching no row disables nothing.
        if (TariffSpinner.getSeparatorPosition(spinner) == position)
        {
            return false;
        }
        else 
        {
            return true;
        }
    }
}
