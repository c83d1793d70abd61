package unnamed;

import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

/**
 * Key listener for the picker's text field. It either allows only numbers up to the maximum, or
 * completes the typed text to one of the displayed values.
 */
public class NumberPickerKeyListener extends NumberKeyListener
{
    final NumberPicker picker;

    public NumberPickerKeyListener(NumberPicker picker)
    {
        super();
        this.picker = picker;
    }

    public int getInputType()
    {
        return 1;
    }

    protected char[] getAcceptedChars()
    {
        return NumberPicker.getAcceptedDigits();
    }

    /**
     * Parses the given <code>source</code> and filters out unsupported
     * characters.
     */
    @Override // android.text.method.NumberKeyListener
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String result;

        // With no displayed values the text must parse as a number. Otherwise the typed text is
        // matched as a prefix of a displayed value.
        if (NumberPicker.getDisplayedValuesOf(picker) == null) {
            // We know the result should be a valid number, so let's
            // filter out anything we don't like
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);
            // A null result from NumberKeyListener.filter means the source is kept unchanged, so
            // the kept span is taken from source itself.
            if (out == null) {
                out = source.subSequence(start, end);
            }
            // This is the text as it would read after the edit. For example, dest "12" with "3"
            // inserted at 0..0 gives "312".
            result = new StringBuilder().append(dest.subSequence(0, dstart))
                    .append(out.toString())
                    .append(dest.subSequence(dend, dest.length())).toString();
            if (!"".equals(result)) {
                // Ensure the user can't type in a value greater
                // than the max allowed.
                int result2 = NumberPicker.parseValue(picker, result);
                // An edit that would exceed the maximum is dropped by returning an empty
                // replacement.
                if (result2 > NumberPicker.getMaxValueOf(picker)) {
                    return "";
                }
                return out;
            }
            // Lets not change the string
            return result;
        }
        // Use the filter to move through the possible matches
        String valueStr = String.valueOf(source.subSequence(start, end));
        if (TextUtils.isEmpty(valueStr)) {
            return "";
        } else {
            String str = new StringBuilder().append(dest.subSequence(0, dstart))
                        .append(valueStr)
                        .append(dest.subSequence(dend, dest.length())).toString();
            String dataStr = String.valueOf(str).toLowerCase();
            String[] data = NumberPicker.getDisplayedValuesOf(picker);
            for (int i = 0; i < data.length; i++)
            {
                // Matching is a case-insensitive prefix test, and the first matching entry wins.
                if (data[i].toLowerCase().startsWith(dataStr))
                {
                    NumberPicker.postSetSelection(picker, str.length(), data[i].length());
                    String numStr = data[i];
                    // Returns the rest of the matched value from dstart on, so the field shows the
                    // whole entry.
                    return numStr.subSequence(dstart, numStr.length());
                }
            }
            return "";
        }
    }

}
