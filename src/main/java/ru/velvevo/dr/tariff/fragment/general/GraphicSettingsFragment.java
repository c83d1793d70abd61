/*
 * Builds the chart settings dialog. It picks one of three layouts by graphic type, then fills the
 * date labels and spinners from a previously set GraphicSettingsData. It attaches click listeners
 * to the date labels and an OK listener that is given the spinners. Those listener objects get the
 * fragment itself and reach its private fields through the public static accessors. setData has to
 * run before onCreateDialog for anything to be prefilled; otherwise the spinners keep their
 * defaults and fromDate and toDate stay null.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.Date;
import java.util.Calendar;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;

import unnamed.GraphicSpinnerVisibilityListener;
import unnamed.StartDateClickListener;
import unnamed.EndDateClickListener;
import unnamed.GraphicSettingsOkListener;

public class GraphicSettingsFragment extends DialogFragment {
    private OnDataSetListener listener;
    private GetterGraphicType graphicType;
    /**
     * One formatter is shared by all instances and handed out by getDateFormat, so the labels and
     * any other caller format dates the same way.
     */
    private static final SynchronizesDateFormat DATE_FORMAT = new SynchronizesDateFormat("dd, MMM yyyy");
    private GraphicSettingsData data;
    /**
     * fromDate and toDate are copied from data in onCreateDialog and stay null until then.
     */
    private Date fromDate;
    private Date toDate;

    @SuppressWarnings("unused")
    public GraphicSettingsFragment()
    {
        // When the framework recreates the fragment it uses this constructor, so the type falls
        // back to calls and the listener to null.
        this(GetterGraphicType.GT_Calls, null);
    }

    public GraphicSettingsFragment(GetterGraphicType graphicType, OnDataSetListener listener)
    {
        this.listener = listener;
        this.graphicType = graphicType;
    }

    /**
     * A layout that lacks the spinner gives position 0 instead of failing.
     */
    private int getSelectedPosition(Spinner spinner){
        return spinner != null ? spinner.getSelectedItemPosition() : 0;
    }

    public static int spinnerPosition(GraphicSettingsFragment fragment, Spinner spinner) {
        return fragment.getSelectedPosition(spinner);
    }

    public static long toTimeMillis(GraphicSettingsFragment fragment, int year, int month, int day) {
        return fragment.toTimeMillis(year, month, day);
    }

    public static Date getFromDate(GraphicSettingsFragment fragment) {
        return fragment.fromDate;
    }

    public static SynchronizesDateFormat getDateFormat() {
        return DATE_FORMAT;
    }

    /**
     * Unlike setData, this assigns null as well, and it returns the value it stored.
     */
    public static GraphicSettingsData setData2(GraphicSettingsFragment fragment, GraphicSettingsData data) {
        fragment.data = data;
        return data;
    }

    public static Date getToDate(GraphicSettingsFragment fragment) {
        return fragment.toDate;
    }

    public static OnDataSetListener getListener(GraphicSettingsFragment fragment) {
        return fragment.listener;
    }

    public static GraphicSettingsData getData(GraphicSettingsFragment fragment) {
        return fragment.data;
    }

    /**
     * A spinner missing from the inflated layout is skipped.
     */
    private void setSpinnerSelection(Spinner spinner, int pos){
        if (spinner != null){
            spinner.setSelection(pos);
        }
    }

    /**
     * A null argument keeps whatever data was set before.
     */
    public void setData(GraphicSettingsData data) {
        if (data == null)
            return;

        this.data = data;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater localLayoutInflater = (LayoutInflater)getActivity().getSystemService("layout_inflater");
        View localView;

        // Any type other than these three throws, so a new graphic type needs its own case and
        // layout here.
        switch (graphicType)
        {
            case GT_Calls:
                localView = localLayoutInflater.inflate(R.layout.dialog_graphic_settings, null);
                break;
            case GT_Sms:
                localView = localLayoutInflater.inflate(R.layout.dialog_sms_graphic_settings, null);
                break;
            case GT_Internet:
                localView = localLayoutInflater.inflate(R.layout.dialog_internet_graphic_settings, null);
                break;
            default:
                throw new RuntimeException();
        }

        // Each lookup may be null depending on the layout; only the two date labels are used
        // without a check, so every layout must contain them.
        View scc = localView.findViewById(R.id.simple_chart_container);
        Spinner typeSpinner = (Spinner)localView.findViewById(R.id.subscriber_type);
        Spinner graphicTypeSpinner = (Spinner)localView.findViewById(R.id.chart_type);
        Spinner sp3 = (Spinner)localView.findViewById(R.id.period_type);
        Spinner sp4 = (Spinner)localView.findViewById(R.id.amount_type);
        TextView startDateTemplate = (TextView)localView.findViewById(R.id.start_date_template);
        TextView endDateTemplate = (TextView)localView.findViewById(R.id.end_date_template);


        if (data != null){
            startDateTemplate.setText(DATE_FORMAT.format(data.getFromDate()));
            endDateTemplate.setText(DATE_FORMAT.format(data.getToDate()));
            if ((typeSpinner != null) && (scc != null) && (graphicTypeSpinner != null)) {
                // The visibility listener is attached only when the subscriber spinner, the chart
                // container and the chart type spinner all exist.
                typeSpinner.setOnItemSelectedListener(new GraphicSpinnerVisibilityListener(this, scc, graphicTypeSpinner));
            }
            // Spinner positions are enum ordinals, so the entries in each spinner must follow the
            // order of the enum constants; ordinal 2 selects the third entry.
            setSpinnerSelection(typeSpinner, data.getFormType().ordinal());
            setSpinnerSelection(graphicTypeSpinner, data.getType().ordinal());
            setSpinnerSelection(sp3, data.getDataType().ordinal());
            setSpinnerSelection(sp4, data.getDataValueType().ordinal());
            // Keeping the range in fields makes it readable through getFromDate and getToDate by
            // code outside the class.
            this.fromDate = data.getFromDate();
            this.toDate = data.getToDate();
        }

        startDateTemplate.setOnClickListener(new StartDateClickListener(this, startDateTemplate));
        endDateTemplate.setOnClickListener(new EndDateClickListener(this, endDateTemplate));

        // The OK listener receives the spinners in the order type, amount, period, chart. The
        // negative button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.graphic_settings).setView(localView).setPositiveButton(R.string.action_ok, new GraphicSettingsOkListener(this, typeSpinner, sp4, sp3, graphicTypeSpinner)).setNegativeButton(2131230879, null).create();
    }

    /**
     * The date is built in the default time zone at midnight, with month zero-based as Calendar
     * expects (0 is January). Any fields not set here come from the current time.
     */
    private long toTimeMillis(int year, int month, int day)
    {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.set(Calendar.YEAR, year);
        localCalendar.set(Calendar.MONTH, month);
        localCalendar.set(Calendar.DAY_OF_MONTH, day);
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);
        return localCalendar.getTimeInMillis();
    }

    /**
     * Callback meant to receive the settings chosen in the dialog.
     */
    public interface OnDataSetListener
    {

        void onDataSet(GraphicSettingsData graphicsettingsdata);
    }
}
