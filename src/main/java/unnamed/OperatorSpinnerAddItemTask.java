/*
 * Runnable posted by OperatorSpinnerInputListener. It puts the typed operator into the spinner's
 * item list without moving the last item, then refreshes the adapter and selects the entry.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;

class OperatorSpinnerAddItemTask implements Runnable
{
    final OperatorSpinnerInputListener dialog;
    final String text;
    
    OperatorSpinnerAddItemTask(
            OperatorSpinnerInputListener dialog, 
            String text)
    {
        this.dialog = dialog;
        this.text = text;
    }

    /**
     * Заменяет или добавляет введённое значение в спинере и выбирает его.
     */
    public void run()
    {
        // Once a manual item exists it sits just before the last item, at size - 2, so a new entry
        // overwrites it. For example, in [A, B, manual, last] index 2 is replaced.
        if (OperatorSpinner.isManualItemAdded(dialog.spinner))
        {
            OperatorSpinner.getItems(dialog.spinner).set(OperatorSpinner.getItems(dialog.spinner).size() - 2, text);
        }
        else 
        {
            // The first entry is inserted before the last item, so [A, B, last] becomes [A, B,
            // text, last].
            OperatorSpinner.getItems(dialog.spinner).add(OperatorSpinner.getItems(dialog.spinner).size() - 1, text);
        }
        OperatorSpinner.setManualItemAdded(dialog.spinner, true); 
        OperatorSpinner.getItemsAdapter(dialog.spinner).notifyDataSetChanged();
        // Select the entered element
        dialog.spinner.setSelection(OperatorSpinner.getItems(dialog.spinner).size() - 2);                
    }
}
