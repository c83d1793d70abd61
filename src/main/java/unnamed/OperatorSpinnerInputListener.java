/*
 * Handles the buttons of the manual operator input dialog. It hides the soft keyboard, then posts
 * work to the spinner's handler: an OperatorSpinnerAddItemTask carrying non-empty text, or an
 * OperatorSpinnerSelectTask that returns to the stored position. Both tasks reach the spinner
 * through this listener's spinner field.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;

/** Listener for dialog for operator input. */
public class OperatorSpinnerInputListener implements DialogInterface.OnClickListener 
{
    final OperatorSpinner spinner;
    final Context context;
    final EditText input;

    public OperatorSpinnerInputListener(OperatorSpinner spinner, Context context, EditText input) 
    {
        super();
        this.spinner = spinner;
        this.context = context;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) 
    {
        // The keyboard is hidden for every button, before anything else, including when nothing is
        // posted.
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
        Handler handler = spinner.getHandler();
        // getHandler returns null while the spinner is not attached to a window. In that case no
        // task is posted and the selection stays as it is.
        if (handler != null)
        {
            // Buttons other than positive and negative post nothing.
            switch(which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    String data = input.getText().toString();
                    if (!data.contentEquals(""))
                    {
                        // Posting defers the list change to a later pass of the message loop,
                        // after this click callback has returned.
                        handler.post(new OperatorSpinnerAddItemTask(this, data));
                        break;
                    }
                    // empty input restores the previous selection
                case DialogInterface.BUTTON_NEGATIVE:
                    handler.post(new OperatorSpinnerSelectTask(this));
                    break;
            }
        }
    }
}
