/*
 * Wraps another TextWatcher for a short input field and moves focus to a linked next field once
 * the text has requiredLength characters (3 by default), putting the cursor at the end of that
 * field. Every callback is forwarded to the delegate until removeListener clears it.
 */
package ru.velvevo.dr.tariff.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class RegionTextWatcher implements TextWatcher {
    private TextWatcher delegate;
    private final WeakReference<EditText> nextEditTextRef;
    private final WeakReference<EditText> currentEditTextRef;
    private final int requiredLength;

    public RegionTextWatcher(EditText currentEditText, EditText nextEditText,
                             TextWatcher delegate) {
        this(currentEditText, nextEditText, 3, delegate);
    }

    public RegionTextWatcher(EditText currentEditText, EditText nextEditText,
                             int requiredLength, TextWatcher delegate) {
        nextEditTextRef = new WeakReference<EditText>(nextEditText);
        currentEditTextRef = new WeakReference<EditText>(currentEditText);
        this.requiredLength = requiredLength;
        this.delegate = delegate;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (delegate != null) delegate.beforeTextChanged(charSequence, i, i2, i3);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        EditText currentEditText = currentEditTextRef.get();
        EditText nextEditText = nextEditTextRef.get();
        // If either view has been collected, the method returns without forwarding onTextChanged
        // to the delegate.
        if (nextEditText == null || currentEditText == null) return;

        // Checks at least the length rather than exactly it, so a longer paste also advances. The
        // focus check keeps text set while another field has focus from moving focus.
        if (charSequence.length() >= requiredLength && currentEditText.isFocused()) {
            nextEditText.requestFocus();
            CharSequence text = nextEditText.getText();
            if (text != null) nextEditText.setSelection(text.length());
        }
        if (delegate != null) delegate.onTextChanged(charSequence, i, i2, i3);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (delegate != null) delegate.afterTextChanged(editable);
    }

    public void removeListener() {
        delegate = null;
    }
}
