/*
 * On dialog confirmation, passes the start and end of the picked period as Date values to the
 * fragment's date-set listener, if one is set.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.PeriodPickerFragment;

public class PeriodPickerConfirmListener implements DialogInterface.OnClickListener {
    final PeriodPickerFragment fragment;

    public PeriodPickerConfirmListener(PeriodPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, confirming does nothing.
        if (PeriodPickerFragment.getDateSetListener(fragment) != null) {
            PeriodPickerFragment.getDateSetListener(fragment).onDateSet(PeriodPickerFragment.getStartCalendar(fragment).getTime(), PeriodPickerFragment.getEndCalendar(fragment).getTime());
        }
    }
}
