/*
 * Shows an AlertDialog for cost display settings: one spinner and two checkboxes are filled from
 * the held CostsSettingsData, and the positive button gets a CostsSettingsOkListener built from
 * this fragment and those three views. That listener uses the static accessors at the bottom to
 * read and write the fragment's private data and listener and to read the spinner. The controls
 * reflect stored settings only if setData or assignData gave a value before the dialog is created.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;

import unnamed.CostsSettingsOkListener;

public class CostsSettingsFragment extends DialogFragment
{
    /**
     * Receiver of the chosen settings; stays null for instances built with the no-argument
     * constructor.
     */
    @Nullable
    private OnDataSetListener listener;
    /**
     * Settings shown when the dialog opens; while null, onCreateDialog leaves the controls at
     * their layout defaults.
     */
    private CostsSettingsData data;

    public CostsSettingsFragment()
    {
        this(null);
    }

    public CostsSettingsFragment(@Nullable OnDataSetListener listener)
    {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        final Context activity = getActivity();
        // Inflating with a null root is required because the dialog view has no parent yet, so
        // layout parameters on the XML root are not applied.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout;
        // Devices without telephony get a separate layout resource.
        if (TelephonyWrapper.hasTelephony(activity))
        {
            layout = inflater.inflate(R.layout.costs_settings_dialog, null);
        } else
        {
            layout = inflater.inflate(R.layout.costs_settings_dialog_no_telephony, null);
        }

        // The spinner is only touched through the null-safe helpers, which tolerate a layout that
        // has no view with this id.
        final Spinner spCostsData = (Spinner) layout.findViewById(R.id.spCostsData);
        final CompoundButton cbShowZeroCosts = (CompoundButton) layout.findViewById(R.id.cbShowZeroCosts);
        final CompoundButton cbShowInternetData = (CompoundButton) layout.findViewById(R.id.cbShowInternetData);

        if (data != null)
        {
            // Position 0 stands for isCostsLkData() true and position 1 for false.
            setSpinnerPosition(spCostsData, data.isCostsLkData() ? 0 : 1);
            cbShowZeroCosts.setChecked(data.isShowZeroCosts());
            cbShowInternetData.setChecked(data.isShowInternetData());
        }

        // Title and button labels are passed as resource ids, and the null negative listener makes
        // that button simply dismiss the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(2131231043)
                .setView(layout)
                .setPositiveButton(2131231042, new CostsSettingsOkListener(this, spCostsData, cbShowZeroCosts, cbShowInternetData))
                .setNegativeButton(2131230879, null)
                .create();
    }

    private void setSpinnerPosition(@Nullable Spinner spinner, int position)
    {
        if (spinner != null)
        {
            spinner.setSelection(position);
        }
    }

    /**
     * Returns the selected index, or 0 when there is no spinner, which is the position
     * onCreateDialog uses for isCostsLkData() true.
     */
    private int spinnerPosition(@Nullable Spinner spinner)
    {
        if (spinner != null)
        {
            return spinner.getSelectedItemPosition();
        } else
        {
            return 0;
        }
    }

    /**
     * A null argument is ignored so earlier data survives; assignData, by contrast, writes
     * unconditionally, null included.
     */
    public void setData(@Nullable CostsSettingsData data)
    {
        if (data != null)
        {
            this.data = data;
        }
    }

    // Accessors for the OK button listener
    public static void assignData(CostsSettingsFragment fragment, CostsSettingsData data)
    {
        fragment.data = data;
    }

    public static CostsSettingsData getData(CostsSettingsFragment fragment)
    {
        return fragment.data;
    }

    public static OnDataSetListener getListener(CostsSettingsFragment fragment)
    {
        return fragment.listener;
    }

    /**
     * Exposes the private null-safe lookup, so a missing spinner reads as position 0 for callers
     * outside the class as well.
     */
    public static int spinnerPosition(CostsSettingsFragment fragment, Spinner spinner)
    {
        return fragment.spinnerPosition(spinner);
    }

    /**
     * Callback type held in listener and handed out by getListener; onDataSet takes a
     * CostsSettingsData.
     */
    public interface OnDataSetListener
    {
        void onDataSet(CostsSettingsData data);
    }
}
