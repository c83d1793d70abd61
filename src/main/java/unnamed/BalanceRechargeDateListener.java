package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import ru.velvevo.dr.tariff.fragment.BalanceRechargeFragment;

public class BalanceRechargeDateListener
        implements DatePickerDialog.OnDateSetListener
{
    final BalanceRechargeFragment fragment;

    public BalanceRechargeDateListener(BalanceRechargeFragment paramBalanceRechargeFragment_)
    {
        this.fragment = paramBalanceRechargeFragment_;
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is set unchanged.
     */
    public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
    {
        Calendar localCalendar = Calendar.getInstance();
        // Fields 1, 2, 5, 10, 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR, MINUTE; seconds and
        // milliseconds keep the current time's values.
        localCalendar.set(1, paramInt1);
        localCalendar.set(2, paramInt2);
        localCalendar.set(5, paramInt3);
        localCalendar.set(10, 0);
        localCalendar.set(12, 0);
        BalanceRechargeFragment.getDate(fragment).setTime(localCalendar.getTimeInMillis());
        BalanceRechargeFragment.refreshDateText(fragment);
    }
}
