/*
 * Text field for phone numbers that runs the app's own PhoneNumberTextWatcher and the platform's
 * formatting watcher on every edit, and hands out the typed number after normalizing it through
 * PhoneNumberFormat.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;

import unnamed.PhoneNumberTextWatcher;

public class PhoneNumberEditText extends AppCompatEditText {

    /**
     * All three constructors register the same two watchers in the same order.
     */
    public PhoneNumberEditText(Context context) {
        super(context);
        addTextChangedListener(new PhoneNumberTextWatcher(this));
        addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new PhoneNumberTextWatcher(this));
        addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new PhoneNumberTextWatcher(this));
        addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    /**
     * The normalized number must pass both the platform's global-number check and the app's own
     * check.
     */
    public boolean checkNumber() {
        String number = getNumber();
        return PhoneNumberUtils.isGlobalPhoneNumber(number) &&
                PhoneNumberFormat.checkNumber(number);
    }

    /**
     * The raw text, which may hold spaces and dashes added by the formatting watcher, is parsed
     * first and returned in the Plus form.
     */
    public String getNumber() {
        return PhoneNumberFormat.formatNumber(getText().toString()).getNumber(PhoneNumberFormat.Type.Plus);
    }

    /**
     * Produces the same Plus form as getNumber, then strips the country code.
     */
    public String getNumberWithoutCountryCode() {
        return PhoneNumberFormat.getNumberWithoutCountryCode(
                PhoneNumberFormat.formatNumber(getText().toString())
                        .getNumber(PhoneNumberFormat.Type.Plus));
    }

}
