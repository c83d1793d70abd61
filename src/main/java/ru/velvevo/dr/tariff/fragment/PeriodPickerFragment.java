/*
 * Shows a dialog for picking a date range as a start and an end month and day, with a spinner of
 * presets (day, week, month, all time, custom) that can fill both dates at once. The two calendars
 * hold the range. onCreateDialog restores them from saved state, builds the four pickers and the
 * spinner, moves the spinner to the preset that matches the range's length, then lays the pickers
 * out from the calendars. Spinner choices go through onItemSelected into applyPeriodPreset. Shared
 * value-change and confirm listener objects reach the calendars, the pickers and date shifting
 * through the static accessors. The static helpers classify a stored range by its length and move
 * it to the current period of the same kind.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.lang.reflect.Array;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ui_elements.NumberPicker;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.PeriodValueChangeListener;
import unnamed.PeriodPickerConfirmListener;

public class PeriodPickerFragment
        extends DialogFragment
        implements AdapterView.OnItemSelectedListener
{
    /**
     * Callback for the chosen range; it comes from a constructor or, after recreation, from the
     * target fragment.
     */
    public interface OnDateSetListener
    {
        void onDateSet(Date startDate, Date endDate);
    }

    /**
     * The chosen start and end exist from construction, and the accessors below hand out these
     * same objects, so edits made through them change the range the dialog shows.
     */
    private final Calendar startCalendar = new GregorianCalendar();
    private final Calendar endCalendar = new GregorianCalendar();
    /**
     * Null after the no-argument constructor until onCreateDialog finds a target fragment that
     * implements OnDateSetListener.
     */
    private OnDateSetListener dateSetListener;

    /**
     * The four pickers and the spinner are assigned only in onCreateDialog, so every method that
     * touches them needs the dialog to have been created first.
     */
    private NumberPicker startMonthPicker;
    private NumberPicker startDayPicker;

    private NumberPicker endMonthPicker;
    private NumberPicker endDayPicker;

    private Spinner periodSpinner;

    /**
     * Spinner position last handled; onItemSelected compares against it so that a selection
     * already in effect does not reapply its preset.
     */
    private int selectedPeriod = 0;

    /**
     * Localized short month names indexed by Calendar.MONTH, so index 0 is January; updatePickers
     * shows a slice of this array.
     */
    private String[] shortMonths = new DateFormatSymbols().getShortMonths();

    /**
     * Bundle keys for the start and end times in milliseconds.
     */
    private static final String STATE_START = "period_picker_start";
    private static final String STATE_END = "period_picker_end";

    /**
     * Bounds set to the epoch and to Long.MAX_VALUE; updatePickers narrows a picker's range only
     * when a calendar equals one of them exactly.
     */
    private Calendar minDate = Calendar.getInstance();
    private Calendar maxDate = Calendar.getInstance();

    /**
     * Leaves both calendars at the creation time, a range of about zero length that
     * syncPeriodSpinner classifies as custom.
     */
    public PeriodPickerFragment(OnDateSetListener dateSetListener)
    {
        this.dateSetListener = dateSetListener;
        minDate.setTimeInMillis(0);
        maxDate.setTimeInMillis(Long.MAX_VALUE);
    }

    /**
     * setDate replaces the times of both calendars; the bounds are set afterwards and do not
     * depend on the dates.
     */
    public PeriodPickerFragment(OnDateSetListener dateSetListener, Date currentDate,
                                Date currentEndDate)
    {
        this.dateSetListener = dateSetListener;
        setDate(currentDate, currentEndDate);
        minDate.setTimeInMillis(0);
        maxDate.setTimeInMillis(Long.MAX_VALUE);
    }

    /**
     * The framework recreates fragments through this constructor. It leaves the listener null and
     * both calendars at the time of creation; onCreateDialog takes both back from the saved state
     * and the target fragment.
     */
    public PeriodPickerFragment()
    {
        this(null);
    }

    /**
     * Both dates must be non-null; the end is not compared with the start.
     */
    public void setDate(Date currentDate, Date currentEndDate)
    {
        startCalendar.setTime(currentDate);
        endCalendar.setTime(currentEndDate);
    }

    /**
     * Classifies a range length in milliseconds: 3 (all time) above 126144000000, which is 1460
     * days; 2 (month) from 2419200000 to 2678400000, which is 28 through 31 days; 1 (week) for
     * exactly 604800000, 7 days; 0 (day) for exactly one day; 4 (custom) for anything else. For
     * example, 1 March to 1 April is 31 days and gives 2, while a week of 604800001 gives 4. The
     * codes match the spinner positions.
     */
    private static int periodTypeOf(long timestamp)
    {
        if (timestamp > 126144000000L)
        {
            return 3;
        }
        if (timestamp >= 2419200000L && timestamp <= 2678400000L)
        {
            return 2;
        }
        if (timestamp == 604800000L)
        {
            return 1;
        }
        if(timestamp == 1000 * 60 * 60 * 24)
            return 0;

        return 4;
    }

    /**
     * True when the length fits none of the presets, by the same test periodTypeOf applies.
     */
    public static boolean isCustomPeriod(java.sql.Date startDate, java.sql.Date endDate)
    {
        return periodTypeOf(endDate.getTime() - startDate.getTime()) == 4;
    }

    /**
     * Moves the given dates in place to the current period of the kind their length shows; a
     * custom range is left as it is.
     */
    public static void setActualDate(Context context, java.sql.Date startDate, java.sql.Date endDate)
    {
        setDateByPeriod(context, startDate, endDate, periodTypeOf(endDate.getTime() - startDate.getTime()));
    }

    /**
     * Changes both java.sql.Date objects in place rather than returning new ones. periodType uses
     * the codes of periodTypeOf; 4 or any other unknown code leaves the dates untouched. Only the
     * month bounds need the context.
     */
    public static void setDateByPeriod(Context context, java.sql.Date startDate, java.sql.Date endDate,
                                       int periodType)
    {
        switch (periodType)
        {
            case 0: // day
                startDate.setTime(Tools.getCurrentDay());
                endDate.setTime(Tools.getNextDay());
                break;
            case 1: // week
                startDate.setTime(Tools.getCurrentWeek());
                endDate.setTime(Tools.getNextWeek());
                break;
            case 2: // month
                startDate.setTime(Tools.getUserCurrentMonth(context));
                endDate.setTime(Tools.getUserNextMonth(context));
                break;
            case 3: // all time
                startDate.setTime(Tools.getZeroDay());
                endDate.setTime(Tools.getNextDay());
                break;
            default:
                break;
        }
    }

    /**
     * Copies original from index from up to but not including to into a new array of the same
     * component type. When to runs past the end the result still has length to - from and its tail
     * stays null: with 12 names, from 10 and to 14 give 4 slots, names 10 and 11, then two nulls.
     * from above to throws IllegalArgumentException; from below 0 or above the length throws
     * ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] copyOfRange(T[] original, int from, int to)
    {
        int originalLength = original.length;
        if (from > to)
        {
            throw new IllegalArgumentException();
        }
        if (from < 0 || from > originalLength)
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = to - from;
        int copyLength = Math.min(resultLength, originalLength - from);
        T[] result = (T[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, from, result, 0, copyLength);
        return result;
    }

    /**
     * selectedPeriod is set before the spinner moves, so the onItemSelected that setSelection may
     * cause sees the same position and does not overwrite a restored range with a preset. All time
     * (3) disables the pickers.
     */
    private void syncPeriodSpinner()
    {
        selectedPeriod = periodTypeOf(endCalendar.getTimeInMillis()
                - startCalendar.getTimeInMillis());
        setPickersEnabled(selectedPeriod != 3);
        periodSpinner.setSelection(selectedPeriod);
    }

    // Accessors for the value change and confirm listeners
    public static OnDateSetListener getDateSetListener(PeriodPickerFragment fragment)
    {
        return fragment.dateSetListener;
    }

    public static Calendar getStartCalendar(PeriodPickerFragment fragment)
    {
        return fragment.startCalendar;
    }

    public static Calendar getEndCalendar(PeriodPickerFragment fragment)
    {
        return fragment.endCalendar;
    }

    public static NumberPicker getStartMonthPicker(PeriodPickerFragment fragment)
    {
        return fragment.startMonthPicker;
    }

    public static NumberPicker getStartDayPicker(PeriodPickerFragment fragment)
    {
        return fragment.startDayPicker;
    }

    public static NumberPicker getEndMonthPicker(PeriodPickerFragment fragment)
    {
        return fragment.endMonthPicker;
    }

    public static NumberPicker getEndDayPicker(PeriodPickerFragment fragment)
    {
        return fragment.endDayPicker;
    }

    /**
     * Goes through shiftDate, so the spinner's mode decides whether one or both calendars move.
     */
    public static void shiftDateFor(PeriodPickerFragment fragment, Calendar calendar, int field, int amount)
    {
        fragment.shiftDate(calendar, field, amount);
    }

    /**
     * Lets code outside the class redraw the pickers after changing the calendars through the
     * accessors.
     */
    public static void refreshPickers(PeriodPickerFragment fragment)
    {
        fragment.updatePickers();
    }

    // Shifts both dates together unless a custom period is selected
    private void shiftDate(Calendar calendar, int field, int amount)
    {
        // For any preset both ends move by the same amount, so the range travels as a whole;
        // adding 1 to Calendar.MONTH on a month range moves start and end forward together. Only
        // in custom mode (position 4) does the passed calendar move alone.
        if (periodSpinner.getSelectedItemPosition() != 4)
        {
            startCalendar.add(field, amount);
            endCalendar.add(field, amount);
        }
        else
        {
            calendar.add(field, amount);
        }
    }

    /**
     * Reads the spinner's current position instead of taking a parameter, so it must run after the
     * spinner has moved. Custom (4) keeps the current dates and only enables the pickers; every
     * case ends in updatePickers so the wheels show the new dates.
     */
    private void applyPeriodPreset()
    {
        switch (periodSpinner.getSelectedItemPosition())
        {
            case 0: // day
                startCalendar.setTimeInMillis(Tools.getCurrentDay());
                endCalendar.setTimeInMillis(Tools.getNextDay());
                setPickersEnabled(true);
                break;
            case 1:// week
                startCalendar.setTimeInMillis(Tools.getCurrentWeek());
                endCalendar.setTimeInMillis(Tools.getNextWeek());
                setPickersEnabled(true);
                break;
            case 2: // month
                startCalendar.setTimeInMillis(Tools
                        .getUserCurrentMonth(getActivity()));
                endCalendar.setTimeInMillis(Tools
                        .getUserNextMonth(getActivity()));
                setPickersEnabled(true);
                break;
            case 3: // all time
                startCalendar.setTimeInMillis(Tools.getZeroDay());
                endCalendar.setTimeInMillis(Tools.getNextDay());
                setPickersEnabled(false);
                break;
            case 4: // custom period
                setPickersEnabled(true);
                break;
        }
        updatePickers();
    }

    /**
     * Only the all-time preset disables the pickers, here through applyPeriodPreset and in
     * syncPeriodSpinner.
     */
    private void setPickersEnabled(boolean enabled)
    {
        startDayPicker.setEnabled(enabled);
        endDayPicker.setEnabled(enabled);
        startMonthPicker.setEnabled(enabled);
        endMonthPicker.setEnabled(enabled);
    }

    /**
     * Lays out each month and day picker from its calendar. When a calendar sits exactly on
     * minDate or maxDate, the wheels stop wrapping and the side toward that bound is cut at the
     * calendar's own value, so one cannot scroll past it. Otherwise days run from 1 to the month's
     * length, for example 1 to 29 in a leap-year February, and months from 0 to 11, both wrapping.
     */
    private void updatePickers()
    {
        // update start month and day
        if (startCalendar.equals(minDate))
        {
            startDayPicker.setMinValue(startCalendar.get(Calendar.DAY_OF_MONTH));
            startDayPicker.setMaxValue(startCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            startDayPicker.setWrapSelectorWheel(false);

            // Displayed names are cleared before the range changes and rebuilt from the final
            // range after the branches.
            startMonthPicker.setDisplayedValues(null);
            startMonthPicker
                    .setMinValue(startCalendar.get(Calendar.MONTH));
            startMonthPicker.setMaxValue(startCalendar
                    .getActualMaximum(Calendar.MONTH));
            startMonthPicker.setWrapSelectorWheel(false);
        }
        else if (startCalendar.equals(maxDate))
        {
            startDayPicker
                    .setMinValue(startCalendar
                            .getActualMinimum(Calendar.DAY_OF_MONTH));
            startDayPicker.setMaxValue(startCalendar
                    .get(Calendar.DAY_OF_MONTH));
            startDayPicker.setWrapSelectorWheel(false);

            startMonthPicker.setDisplayedValues(null);
            startMonthPicker.setMinValue(startCalendar
                    .getActualMinimum(Calendar.MONTH));
            startMonthPicker
                    .setMaxValue(startCalendar.get(Calendar.MONTH));
            startMonthPicker.setWrapSelectorWheel(false);
        }
        else
        {
            startDayPicker.setMinValue(1);
            startDayPicker.setMaxValue(startCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            startDayPicker.setWrapSelectorWheel(true);

            startMonthPicker.setDisplayedValues(null);
            startMonthPicker.setMinValue(0);
            startMonthPicker.setMaxValue(11);
            startMonthPicker.setWrapSelectorWheel(true);
        }
        // The shown names are the slice from min to max inclusive, hence the + 1: a range of 0 to
        // 11 gives all twelve, one of 3 to 11 gives the nine from index 3.
        String[] displayedMonths = copyOfRange(shortMonths,
                startMonthPicker.getMinValue(),
                startMonthPicker.getMaxValue() + 1);
        startMonthPicker.setDisplayedValues(displayedMonths);

        startMonthPicker.setYear(startCalendar.get(Calendar.YEAR));
        startMonthPicker.setValue(startCalendar.get(Calendar.MONTH));

        // The day value is set only after its range fits the calendar's month, so a value such as
        // 31 lands inside the range when the month has 31 days.
        startDayPicker.setValue(startCalendar.get(Calendar.DAY_OF_MONTH));

        // update end month and day
        if (endCalendar.equals(minDate))
        {
            endDayPicker.setMinValue(endCalendar.get(Calendar.DAY_OF_MONTH));
            endDayPicker.setMaxValue(endCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            endDayPicker.setWrapSelectorWheel(false);

            endMonthPicker.setDisplayedValues(null);
            endMonthPicker.setMinValue(endCalendar.get(Calendar.MONTH));
            endMonthPicker.setMaxValue(endCalendar
                    .getActualMaximum(Calendar.MONTH));
            endMonthPicker.setWrapSelectorWheel(false);
        }
        else if (endCalendar.equals(maxDate))
        {
            endDayPicker.setMinValue(endCalendar
                    .getActualMinimum(Calendar.DAY_OF_MONTH));
            endDayPicker.setMaxValue(endCalendar.get(Calendar.DAY_OF_MONTH));
            endDayPicker.setWrapSelectorWheel(false);

            endMonthPicker.setDisplayedValues(null);
            endMonthPicker.setMinValue(endCalendar
                    .getActualMinimum(Calendar.MONTH));
            endMonthPicker.setMaxValue(endCalendar.get(Calendar.MONTH));
            endMonthPicker.setWrapSelectorWheel(false);
        }
        else
        {
            endDayPicker.setMinValue(1);
            endDayPicker.setMaxValue(endCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            endDayPicker.setWrapSelectorWheel(true);

            endMonthPicker.setDisplayedValues(null);
            endMonthPicker.setMinValue(0);
            endMonthPicker.setMaxValue(11);
            endMonthPicker.setWrapSelectorWheel(true);
        }
        // Same slicing as for the start month picker, from the end picker's own range.
        displayedMonths = copyOfRange(shortMonths,
                endMonthPicker.getMinValue(),
                endMonthPicker.getMaxValue() + 1);
        endMonthPicker.setDisplayedValues(displayedMonths);

        endMonthPicker.setYear(endCalendar.get(Calendar.YEAR));
        endMonthPicker.setValue(endCalendar.get(Calendar.MONTH));

        endDayPicker.setValue(endCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the two times are saved; the pickers and spinner are rebuilt from them in
        // onCreateDialog.
        outState.putLong(STATE_START, startCalendar.getTimeInMillis());
        outState.putLong(STATE_END, endCalendar.getTimeInMillis());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Restores only when the start key is present; the end is read with it, because
        // onSaveInstanceState always writes both.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_START))
        {
            startCalendar.setTimeInMillis(savedInstanceState.getLong(STATE_START));
            endCalendar.setTimeInMillis(savedInstanceState.getLong(STATE_END));
        }
        // A listener given to a constructor does not survive recreation, so the target fragment
        // takes its place when it implements the interface.
        if (dateSetListener == null && getTargetFragment() instanceof OnDateSetListener)
        {
            dateSetListener = (OnDateSetListener) getTargetFragment();
        }

        // get the layout inflater
        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.period_picker, null);

        // One value-change listener object is shared by all four pickers.
        PeriodValueChangeListener listener = new PeriodValueChangeListener(this);

        // set up start month picker
        startMonthPicker = (NumberPicker) dialogView.findViewById(R.id.yearPicker);
        // The first range spans the whole shortMonths array; updatePickers replaces it before the
        // dialog is returned.
        startMonthPicker.setMinValue(0);
        startMonthPicker.setMaxValue(shortMonths.length - 1);
        startMonthPicker.setDisplayedValues(shortMonths);
        startMonthPicker.setOnLongPressUpdateInterval(200);
        startMonthPicker
                .setSubTextVisibility(0);
        startMonthPicker.setSubTextVisible(true);
        startMonthPicker.setValue(startCalendar.get(Calendar.MONTH));
        startMonthPicker.setYear(startCalendar.get(Calendar.YEAR));
        startMonthPicker.setOnValueChangedListener(listener);

        // set up start day picker
        startDayPicker = (NumberPicker) dialogView.findViewById(R.id.monthPicker);
        // Day pickers get no range here; updatePickers sets one before the dialog is returned.
        startDayPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        startDayPicker.setOnLongPressUpdateInterval(100);
        startDayPicker.setValue(startCalendar.get(Calendar.DAY_OF_MONTH));
        startDayPicker.setOnValueChangedListener(listener);

        // set up end month picker
        endMonthPicker = (NumberPicker) dialogView.findViewById(R.id.yearPicker2);
        endMonthPicker.setMinValue(0);
        endMonthPicker.setMaxValue(shortMonths.length - 1);
        endMonthPicker.setDisplayedValues(shortMonths);
        endMonthPicker.setOnLongPressUpdateInterval(200);
        endMonthPicker.setSubTextVisibility(0);
        endMonthPicker.setSubTextVisible(true);
        endMonthPicker.setValue(endCalendar.get(Calendar.MONTH));
        endMonthPicker.setYear(endCalendar.get(Calendar.YEAR));
        endMonthPicker.setOnValueChangedListener(listener);

        // set up end day picker
        endDayPicker = (NumberPicker) dialogView.findViewById(R.id.monthPicker2);
        endDayPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        endDayPicker.setOnLongPressUpdateInterval(100);
        endDayPicker.setValue(endCalendar.get(Calendar.DAY_OF_MONTH));
        endDayPicker.setOnValueChangedListener(listener);

        // The spinner and all four pickers must exist before syncPeriodSpinner, which sets the
        // spinner and the pickers' enabled state.
        periodSpinner = (Spinner) dialogView.findViewById(R.id.periodSpinner);
        periodSpinner.setOnItemSelectedListener(this);

        // Matches the spinner to the range's length before updatePickers lays the wheels out.
        syncPeriodSpinner();

        updatePickers();

        // Use the Builder class for convenient dialog construction
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.period)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new PeriodPickerConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id)
    {
        // Applies a preset only when the position differs from the one last handled, then records
        // it; applyPeriodPreset reads the spinner itself, which by now shows this position.
        if (selectedPeriod != position)
        {
            applyPeriodPreset();
            selectedPeriod = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}
