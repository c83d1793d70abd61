/*
 * Holds a start and end index set through the two static setters. run later applies them to the
 * picker's input text, so both setters should be called before it runs.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

/**
 * Applies a stored selection to the picker's input text when called.
 */
public class NumberPickerSelectionSetter implements Runnable
{
    final NumberPicker picker;
    /**
     * Both indexes start at 0, so running before the setters are called puts the cursor at the
     * start of the text.
     */
    private int selectionStart;
    private int selectionEnd;
    
    public NumberPickerSelectionSetter(NumberPicker picker)
    {
        this.picker = picker;
    }


    public void run() 
    {
        NumberPicker.getInputTextOf(picker).setSelection(selectionStart, selectionEnd);
    }

    /**
     * Returns the stored value unchanged.
     */
    public static int setSelectionStart(NumberPickerSelectionSetter setter, int selectionStart)
    {
        setter.selectionStart = selectionStart;
        return selectionStart;
    }
    
    public static int setSelectionEnd(NumberPickerSelectionSetter setter, int selectionEnd)
    {
        setter.selectionEnd = selectionEnd;
        return selectionEnd;
    }
}
