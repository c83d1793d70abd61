/*
 * Wraps a DatePickerDialog in a DialogFragment, starting it on a given date or, when none is
 * given, on the current date at construction.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment {

    private final OnDateSetListener listener;
    private final Calendar calendar = new GregorianCalendar();

    public DatePickerFragment() {
        // With the no-argument constructor the dialog gets a null date-set listener, so choosing a
        // date reports to nothing here.
        this.listener = null;
    }

    public DatePickerFragment(OnDateSetListener listener) {
        this.listener = listener;
    }

    public DatePickerFragment(OnDateSetListener listener, Date currentDate) {
        this.listener = listener;
        this.calendar.setTime(currentDate);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, the form DatePickerDialog takes, so it passes through
        // unchanged; a date in March gives month 2.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }


}
