/*
 * Drop-down of region names for one SIM slot that keeps two indices per SIM serial number in
 * shared preferences: the region position taken from SMS and the one currently chosen.
 * initializeRegionSpinner restores those indices, or derives them from the region id in personal
 * info, and then fills the list from RegionsHandler. enableSpinner, not initialization, applies
 * the stored current position to the view. Index 0 acts as the no-region entry: it is used as the
 * prompt, and isRegionChosen is false while it is shown.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.ORTStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.RegionSpinnerAdapter;

public class RegionSpinner extends Spinner {

    private ArrayList<String> regionNames = new ArrayList<>();

    private RegionsHandler regionsHandler;

    /**
     * Both values are indices into regionNames, not server ids.
     */
    private int regionPositionFromSms = 0;
    private int currentRegionPosition = 0;

    private ORTStatePreferences preferences = new ORTStatePreferences();

    public RegionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        regionsHandler = RegionsHandler.getInstance(context);
    }

    public void disableSpinner() {
        setEnabled(false);
    }

    public void enableSpinner() {
        setEnabled(true);
        setSelection(currentRegionPosition);
    }

    /**
     * Maps the selected label back to its server id, so it relies on the labels being the
     * handler's region names.
     */
    public int getCurrentRegionServerId() {
        return regionsHandler.getServerIdByRegionName(getSelectedItem().toString());
    }

    public void initializeRegionSpinner(int simSlot) {
        // Saved state is read first; the SMS region id is read only when nothing usable was saved.
        boolean isRestored = restoreRegionState(simSlot);
        if (!isRestored) {
            int regionFromSms = PersonalInfoPreferences.getInstance(getContext())
                    .getSimValue(PersonalInfoPreferences.RegionId, simSlot).intValue();
            regionPositionFromSms = regionsHandler.getIndexByServerId(regionFromSms);
            currentRegionPosition = regionPositionFromSms;
        }
        Context context = getContext();
        // Names are appended in the handler's order, and every stored position indexes into this
        // list.
        Collections.addAll(regionNames, regionsHandler.getAllRegionNames());
        ArrayAdapter<String> adapter = new RegionSpinnerAdapter(this, context,
                R.layout.layout_spinner_item, android.R.id.text1, regionNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setPrompt(regionsHandler.getRegionNameByIndex(0));

    }

    public boolean isRegionChosen() {
        return !getSelectedItem().toString().contentEquals(regionsHandler
                .getRegionNameByIndex(0));
    }

    /**
     * Returns true only when the stored position changed.
     */
    public boolean replaceCurrentRegionPosition(int replacePosition) {
        boolean result = false;
        if (currentRegionPosition != replacePosition) {
            currentRegionPosition = replacePosition;
            result = true;
        }
        return result;
    }

    public boolean restoreRegionState(int simSlot) {
        boolean result = false;
        String simNumber = TelephonyWrapper.getInstance(getContext())
                .getSimSerialNumber(simSlot);
        SharedPreferences pref = preferences.getPreferences(getContext());
        regionPositionFromSms = pref.getInt(simNumber + "mRegionPositionFromSMS", 0);
        currentRegionPosition = pref.getInt(simNumber + "mCurrentRegionPosition", 0);
        // A saved current position of 0 falls back to the SMS position, and any value above 84 is
        // capped, so a stored 90 becomes 84.
        if (currentRegionPosition == 0) {
            currentRegionPosition = regionPositionFromSms;
        } else if (currentRegionPosition > 84){
            currentRegionPosition = 84;
        }
        // Returns false only when both values end up 0, which is the same as nothing saved.
        if (regionPositionFromSms != 0 || currentRegionPosition != 0)
            result = true;
        return result;
    }

    public void saveState(int simSlot) {
        String simNumber = TelephonyWrapper.getInstance(getContext())
                .getSimSerialNumber(simSlot);
        SharedPreferences.Editor editor = preferences.getPreferences(getContext()).edit();
        editor.putInt(simNumber + "mRegionPositionFromSMS", regionPositionFromSms);
        editor.putInt(simNumber + "mCurrentRegionPosition", currentRegionPosition);
        editor.apply();
    }

    /**
     * Converts the inner region id to a list index; an unknown id (-1) leaves both positions
     * unchanged, and any other result sets both to it.
     */
    public void setPositionFromSms(int regionId) {
        int position = regionsHandler.getIndexByInnerId(regionId);
        if (position != -1)
            regionPositionFromSms = currentRegionPosition = position;
    }
}
