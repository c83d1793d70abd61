/*
 * A dialog preference that stores a time of day as a single int of minutes since midnight. It
 * edits the time through a 24-hour TimePickerDialog that it builds in showDialog. showDialog loads
 * the persisted value, and the picker's callback writes the new time into minutesOfDay and
 * persists it. The summary renders the stored value as HH:mm, and setHour and setMinute each
 * change one part while keeping the other.
 */
package ru.velvevo.dr.tariff.ui_elements.preferences;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.text.DecimalFormat;

public final class TimePreference extends DialogPreference implements TimePickerDialog.OnTimeSetListener {

    private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    private int minutesOfDay;
    private final int defaultMinutes;

    public TimePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Reads android:defaultValue as minutes since midnight, using 0 (midnight) when the
        // attribute is absent.
        defaultMinutes = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
    }

    private static int hoursOf(final int minutes) {
        return minutes / 60;
    }

    private static int minutesOf(final int minutes) {
        return minutes % 60;
    }

    public int getHour() {
        return hoursOf(minutesOfDay);
    }

    public int getMinute() {
        return minutesOf(minutesOfDay);
    }

    @Override
    public CharSequence getSummary() {
        final int minutes = getPersistedInt(defaultMinutes);

        // The DecimalFormat "00" pads each part to two digits, so 545 minutes splits into 9 and 5
        // and is shown as "09:05".
        return twoDigitFormat.format(hoursOf(minutes)) + ":" + twoDigitFormat.format(minutesOf(minutes));
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult) {
            return;
        }

        if (shouldPersist()) {
            persistInt(minutesOfDay);
        }

        notifyChanged();
    }

    @Override
    public void onTimeSet(final TimePicker timePicker, final int hours, final int minutes) {
        minutesOfDay = hours * 60 + minutes;

        if (shouldPersist()) {
            persistInt(minutesOfDay);
        }

        notifyChanged();
    }

    public void setHour(final int hour) {
        // Recombines the new hour with the current minute: with 9:05 stored, setHour(14) gives
        // 14*60+5 = 845.
        minutesOfDay = hour * 60 + getMinute();

        if (shouldPersist()) {
            persistInt(minutesOfDay);
        }

        notifyChanged();
    }

    public void setMinute(final int minute) {
        minutesOfDay = getHour() * 60 + minute;

        if (shouldPersist()) {
            persistInt(minutesOfDay);
        }

        notifyChanged();
    }

    @Override
    protected void showDialog(final Bundle state) {
        minutesOfDay = getPersistedInt(defaultMinutes);

        final int hours = minutesOfDay / 60;
        final int minutes = minutesOfDay % 60;

        // This preference serves as the time-set callback, and the final true argument selects
        // 24-hour mode.
        final Dialog dialog = new TimePickerDialog(getContext(), this, hours, minutes, true);

        if (state != null) {
            // Reapplies a picker state passed in by the caller, such as the state saved for the
            // dialog when it was open before.
            dialog.onRestoreInstanceState(state);
        }
        dialog.setTitle("Выберите время");
        dialog.setOnDismissListener(this);
        dialog.show();
    }
}
