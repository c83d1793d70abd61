/*
 * Array adapter for the operator spinner. Each collapsed view is built by the parent adapter, and
 * then one child TextView is overwritten with a fixed string resource taken from the spinner's
 * resources.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;

/** Sets new strings for operator spinner. */
public class OperatorSpinnerAdapter extends ArrayAdapter<String>
{
    final OperatorSpinner spinner;
    
    public OperatorSpinnerAdapter(
            OperatorSpinner spinner, 
            Context context, int resource, int textViewResourceId,
            List<String> objects)
    {
        super(context, resource, textViewResourceId, objects);
        this.spinner = spinner;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        // The same resource text is written for every position, whatever item it shows. Rows in
        // the open dropdown come from getDropDownView, which is not overridden.
        TextView defaultTextView = (TextView)v.findViewById(2131493088);
        defaultTextView.setText(spinner.getResources().getText(2131230839));
        return v;
    }
}
