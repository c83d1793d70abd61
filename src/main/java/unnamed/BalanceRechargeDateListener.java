/*
 * Takes the day chosen in a DatePickerDialog and writes it into the fragment's date with the hour
 * and minute fields set to 0. It then asks the fragment to redraw its date text.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import ru.velvevo.dr.tariff.fragment.BalanceRechargeFragment;

public class BalanceRechargeDateListener
        implements DatePickerDialog.OnDateSetListener
{
    final BalanceRechargeFragment fragment;

    public BalanceRechargeDateListener(BalanceRechargeFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        Calendar localCalendar = Calendar.getInstance();
        // Seconds and milliseconds keep the current time's values.
        localCalendar.set(Calendar.YEAR, year);
        // The picker's month is zero-based, the same as Calendar.MONTH, so it is stored without an
        // offset.
        localCalendar.set(Calendar.MONTH, month);
        localCalendar.set(Calendar.DAY_OF_MONTH, day);
        localCalendar.set(Calendar.HOUR, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        // The fragment's existing date object is changed in place, not replaced, and
        // refreshDateText then shows the new value.
        BalanceRechargeFragment.getDate(fragment).setTime(localCalendar.getTimeInMillis());
        BalanceRechargeFragment.refreshDateText(fragment);
    }
}
