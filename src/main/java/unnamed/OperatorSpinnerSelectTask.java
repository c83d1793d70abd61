/*
 * Runnable that sets the spinner back to the position OperatorSpinner stores as current. It is
 * posted when operator input is cancelled or left empty.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;

class OperatorSpinnerSelectTask implements Runnable
{
    final OperatorSpinnerInputListener dialog;
    
    OperatorSpinnerSelectTask(OperatorSpinnerInputListener dialog)
    {
        this.dialog = dialog;
    }

    public void run() 
    {
        dialog.spinner.setSelection(OperatorSpinner.getCurrentPosition(dialog.spinner));
    }    
}
