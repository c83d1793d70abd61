/*
 * Wraps another TextWatcher for a number input field, passes every callback on to it, and adds
 * focus and keyboard handling. When the field becomes empty, focus moves to the linked next field
 * with the cursor at its end. When the text reaches hideKeyboardLength characters (7 by default),
 * the soft keyboard is hidden. The Context and both views are held weakly, so the watcher does not
 * keep them alive.
 */
package ru.velvevo.dr.tariff.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class NumberTextWatcher implements TextWatcher {
    private TextWatcher delegate;
    private final int hideKeyboardLength;
    private final WeakReference<EditText> nextEditTextRef;
    private final WeakReference<EditText> currentEditTextRef;
    private WeakReference<Context> contextRef = new WeakReference<Context>(null);

    public NumberTextWatcher(Context context, EditText nextEditText, EditText currentEditText,
                             TextWatcher delegate) {
        this(context, nextEditText, currentEditText, 7, delegate);
    }

    public NumberTextWatcher(Context context, EditText nextEditText, EditText currentEditText,
                             int hideKeyboardLength, TextWatcher delegate) {
        this.hideKeyboardLength = hideKeyboardLength;
        this.contextRef = new WeakReference<Context>(context);
        this.delegate = delegate;
        nextEditTextRef = new WeakReference<EditText>(nextEditText);
        currentEditTextRef = new WeakReference<EditText>(currentEditText);
    }


    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
        if (delegate != null) delegate.beforeTextChanged(sequence, i, i2, i3);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Context context = contextRef.get();
        EditText currentEditText = currentEditTextRef.get();
        EditText nextEditText = nextEditTextRef.get();
        // If any weak reference has been cleared, the method returns before the delegate's
        // onTextChanged is called.
        if (context == null || currentEditText == null || nextEditText == null) return;
        // Focus moves only if this field had it, but the other field's cursor is put at its end
        // either way.
        if (charSequence.length() == 0) {
            if (currentEditText.isFocused())
                nextEditText.requestFocus();
            CharSequence text = nextEditText.getText();
            if (text != null) nextEditText.setSelection(text.length());
        } else if (charSequence.length() == hideKeyboardLength) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
        }
        if (delegate != null) delegate.onTextChanged(charSequence, i, i2, i3);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (delegate != null) delegate.afterTextChanged(editable);
    }

    /**
     * Stops forwarding to the delegate; the focus and keyboard behaviour stays.
     */
    public void removeListener() {
        delegate = null;
    }
}
