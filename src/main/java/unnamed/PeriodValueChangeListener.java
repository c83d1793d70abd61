/*
 * Turns a change on one of the four day and month pickers of the period dialog into a shift of the
 * start or end calendar, then redraws the pickers from the calendars. Pickers wrap around, so a
 * jump from the last value to the first, or back, is read as a single step instead of the raw
 * difference.
 */
package unnamed;

import java.util.Calendar;

import ru.velvevo.dr.tariff.fragment.PeriodPickerFragment;
import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

public class PeriodValueChangeListener implements NumberPicker.OnValueChangeListener {
    final PeriodPickerFragment fragment;

    public PeriodValueChangeListener(PeriodPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == PeriodPickerFragment.getStartDayPicker(fragment)) { // startCalendar
            // The length of the start calendar's current month sets the wrap point. Example: in a
            // 31-day month, 31 to 1 moves one day forward, not 30 back; 1 to 31 moves one day
            // back; 5 to 7 moves two days forward.
            int maxDays = PeriodPickerFragment.getStartCalendar(fragment).getActualMaximum(Calendar.DAY_OF_MONTH);
            if ((oldVal == maxDays) && (newVal == 1)) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getStartCalendar(fragment), Calendar.DATE, 1);
            } else if (oldVal == 1 && newVal == maxDays) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getStartCalendar(fragment), Calendar.DATE, -1);
            } else {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getStartCalendar(fragment), Calendar.DATE, newVal - oldVal);
            }
        } else if (picker == PeriodPickerFragment.getStartMonthPicker(fragment)) { // startCalendar
            // Month values run from 0 to 11, so 11 to 0 is one month forward and 0 to 11 is one
            // month back; other changes move by the difference.
            if (oldVal == 11 && newVal == 0) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getStartCalendar(fragment), Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getStartCalendar(fragment), Calendar.MONTH, -1);
            } else {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getStartCalendar(fragment), Calendar.MONTH, newVal - oldVal);
            }
        } else if (picker == PeriodPickerFragment.getEndDayPicker(fragment)) { // endCalendar
            // Same wrap rules as the start day, measured on the end calendar's month.
            int maxDays = PeriodPickerFragment.getEndCalendar(fragment).getActualMaximum(Calendar.DAY_OF_MONTH);
            if ((oldVal == maxDays) && (newVal == 1)) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getEndCalendar(fragment), Calendar.DATE, 1);
            } else if (oldVal == 1 && newVal == maxDays) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getEndCalendar(fragment), Calendar.DATE, -1);
            } else {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getEndCalendar(fragment), Calendar.DATE, newVal - oldVal);
            }
        } else if (picker == PeriodPickerFragment.getEndMonthPicker(fragment)) { // endCalendar
            if (oldVal == 11 && newVal == 0) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getEndCalendar(fragment), Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getEndCalendar(fragment), Calendar.MONTH, -1);
            } else {
                PeriodPickerFragment.shiftDateFor(fragment, PeriodPickerFragment.getEndCalendar(fragment), Calendar.MONTH, newVal - oldVal);
            }
        }

        // Runs after every change so the pickers show the dates of the shifted calendars; it also
        // runs when the picker matched none of the four.
        PeriodPickerFragment.refreshPickers(fragment);
    }
}
