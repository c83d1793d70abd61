/*
 * Handles the buttons of the manual tariff input dialog. After the soft keyboard is hidden,
 * non-empty text from the positive button becomes the spinner's manual tariff. In every handled
 * case the spinner then reselects its current position.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;

/** 
 * Listener for dialog for tariff input. 
 */
public class TariffSpinnerInputListener implements DialogInterface.OnClickListener 
{
    final TariffSpinner spinner;
    final Context context;
    final EditText input;

    public TariffSpinnerInputListener(TariffSpinner spinner, Context context, EditText input) 
    {
        this.spinner = spinner;
        this.context = context;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) 
    {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for every button, including ones the switch ignores.
        mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
        // Only the positive and negative buttons are handled; a neutral button does nothing beyond
        // hiding the keyboard.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                String data = input.getText().toString();
                if (data.length() != 0)
                {
                    spinner.setManualInputTariff(data);
                    // selectCurrentPosition is called directly here, not posted to a handler as in
                    // the operator dialog.
                    spinner.selectCurrentPosition();
                    break;
                }
                // empty input restores the current position
            case DialogInterface.BUTTON_NEGATIVE:
                    spinner.selectCurrentPosition();
                break;
        }
    }
}
