/*
 * Keeps the "+7" prefix of a PhoneNumberEditText. An edit that starts within the first two
 * characters saves the text and cursor before the change. If the text then no longer starts with
 * "+7", the saved text is put back.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;

public class PhoneNumberTextWatcher implements TextWatcher
{
    final PhoneNumberEditText editText;
    /**
     * Set while this watcher rewrites the text, so the nested callbacks triggered by clear and
     * append are ignored.
     */
    boolean selfChanging;
    boolean restoreNeeded;
    String previousText;
    int selectionPosition;

    public PhoneNumberTextWatcher(PhoneNumberEditText editText)
    {
        this.editText = editText;
        this.selfChanging = false;
        this.restoreNeeded = false;
        this.selectionPosition = 0;
    }
    
    public void afterTextChanged(Editable s)
    {
        if (selfChanging == false)
        {
            if ((restoreNeeded) && (!s.toString().startsWith("+7")))
            {
                selfChanging = true;
                s.clear();
                s.append(previousText);
                // The cursor goes to start + count of the rejected edit. For example, deleting one
                // character at index 1 of "+79" puts it at 2.
                Selection.setSelection(s, selectionPosition);
            }
            // The state resets after every outside edit, so a saved text never carries over to the
            // next change.
            selfChanging = false;
            restoreNeeded = false;
            previousText = null;
            selectionPosition = 0;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
    {
        if ((selfChanging == false) && (start < 2))
        {
            restoreNeeded = true;
            previousText = s.toString();
            selectionPosition = start + count;
        }
    }
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
