/*
 * Spinner listing tariff names for one SIM slot. initializeTariffSpinner restores that slot's
 * state from preferences under keys prefixed by the SIM serial, rebuilds tariffItems through
 * formData, corrects currentPosition and attaches the adapter and listeners; saveState writes the
 * same keys back. currentPosition is tracked apart from the widget's own selection: posted
 * runnables and selectCurrentPosition push it to the widget, and syncCurrentPosition pulls it
 * back. The static accessors let the helper classes reach the private state.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.ORTStatePreferences;

import unnamed.TariffLoadTask;
import unnamed.TariffSpinnerDeferredSelect;
import unnamed.TariffSpinnerInputListener;
import unnamed.TariffSpinnerAdapter;
import unnamed.TariffSpinnerItemListener;
import unnamed.TariffSpinnerSelectRunnable;

@SuppressWarnings("FieldCanBeLocal")
public class TariffSpinner extends Spinner {

    private ArrayAdapter<String> adapter;

    /**
     * Holds -1 until formData first runs.
     */
    private int separatorPosition = -1;

    /**
     * An empty string means the tariff is not known; isManualTariffInputed and isSmsRecieved test
     * only the length.
     */
    private String manualTariff = "";
    private String smsTariff = "";
    private ArrayList<String> internetTariffs = new ArrayList<>();
    private ArrayList<String> archiveTariffs = new ArrayList<>();
    /**
     * The adapter wraps this same list, so formData's in-place clear and refill changes what the
     * spinner shows.
     */
    private ArrayList<String> tariffItems = new ArrayList<>();

    private int currentPosition = 0;

    private ORTStatePreferences statePreferences = new ORTStatePreferences();

    public TariffSpinner(Context context) {
        this(context, null);
    }

    public TariffSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Accessors used by the spinner's helper classes

    public static int getSeparatorPosition(TariffSpinner spinner) {
        return spinner.separatorPosition;
    }

    public static int selectTariff(TariffSpinner spinner, int position) {
        // Only the tracked index changes here; the widget's visible selection is left alone.
        spinner.currentPosition = position;
        return position;
    }

    public static void setInternetTariffs(TariffSpinner spinner, ArrayList tariffs) {
        spinner.setInternetTariffs(tariffs);
    }

    public static ArrayList<String> getTariffItems(TariffSpinner spinner) {
        return spinner.tariffItems;
    }

    public static void setArchiveTariffs(TariffSpinner spinner, ArrayList tariffs) {
        spinner.setArchiveTariffs(tariffs);
    }

    public static void requestManualInput(TariffSpinner spinner) {
        spinner.showManualInputDialog();
    }

    public static ArrayAdapter getTariffAdapter(TariffSpinner spinner) {
        return spinner.adapter;
    }

    private void showManualInputDialog() {
        Context context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("");

        // Set up the input
        final EditText input = new EditText(context);

        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        builder.setView(input);

        builder.setTitle(context.getString(R.string.choose_tariff));
        // A single listener serves both buttons and receives the input field.
        TariffSpinnerInputListener listener = new TariffSpinnerInputListener(this, context, input);
        builder.setPositiveButton(context.getString(android.R.string.ok), listener).setNegativeButton(context.getString(android.R.string.cancel), listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setInternetTariffs(ArrayList<String> tariffs) {
        // The selection is pulled off the old lists before they change. The new names only appear
        // after a later formData call.
        removeSelectionFromInternetTariffs();
        internetTariffs.clear();
        internetTariffs.addAll(tariffs);
    }

    private void setArchiveTariffs(ArrayList<String> tariffs) {
        removeSelectionFromInternetTariffs();
        archiveTariffs.clear();
        archiveTariffs.addAll(tariffs);
    }

    @SuppressWarnings("unused")
    public void setSelection(String tariffName) {
        // Uses exact text match, and the first match wins. If nothing matches, currentPosition is
        // unchanged.
        for (int i = 0; i < tariffItems.size(); ++i) {
            if (tariffItems.get(i).contentEquals(tariffName)) {
                currentPosition = i;
                break;
            }
        }

        Handler handler = getHandler();
        // getHandler is null while the view is detached; in that case nothing is posted and the
        // widget keeps its old selection.
        if (handler != null)
            handler.post(new TariffSpinnerDeferredSelect(this));
    }

    public void clearRegionalAndArchiveTariffs() {
        removeSelectionFromInternetTariffs();

        internetTariffs.clear();
        archiveTariffs.clear();
    }

    public void disableSpinner() {
        this.setEnabled(false);
    }

    public void enableSpinner() {
        this.setEnabled(true);

        // Re-applies the tracked index, which may have changed while the spinner was disabled.
        selectCurrentPosition();
    }

    // Rebuilds the list of spinner items
    public void formData() {
        Context context = getContext();

        tariffItems.clear();

        // The prompt appears only when neither tariff is known. That shifts every index: neither
        // known gives [prompt, auto, internet…], manual only gives [auto, manual, …], and both
        // give [auto, manual, sms, …].
        if (!isManualTariffInputed() && !isSmsRecieved()) {
            tariffItems.add(context.getString(R.string.choose_tariff));
        }
        tariffItems.add(context.getString(R.string.auto_detected));

        if (isManualTariffInputed()) {
            tariffItems.add(manualTariff);
        }

        if (isSmsRecieved()) {
            tariffItems.add(smsTariff);
        }

        for (String tariffName : internetTariffs) {
            tariffItems.add(tariffName);
        }

        // This is the index of the separator line when archive tariffs exist, and the list length
        // otherwise.
        separatorPosition = tariffItems.size();

        if (archiveTariffs.size() != 0) {
            tariffItems.add("------Архивные тарифы------");
        }

        for (String tariffName : archiveTariffs) {
            tariffItems.add(tariffName);
        }
        // The adapter is null until initializeTariffSpinner has run.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public String getCurrentTariff() {
        // Index 0 is the prompt in the first case, so an empty name is returned. When a manual
        // tariff exists, index 0 is the auto-detected entry, and the manual tariff at index 1 is
        // returned instead.
        if (!isManualTariffInputed() && !isSmsRecieved() && currentPosition == 0) {
            return "";
        } else if (isManualTariffInputed() && currentPosition == 0) {
            return tariffItems.get(1);
        } else {
            return tariffItems.get(currentPosition);
        }
    }

    public int getPrioritizedPosition() {
        int position = 0;

        // Traced through: both known gives 3-1=2, the SMS entry; one known gives 2-1=1, that known
        // entry; neither gives 0, the prompt.
        if (isManualTariffInputed() && isSmsRecieved()) {
            position += 3;
        } else {
            position += 2;
        }

        if (isSmsRecieved() || isManualTariffInputed()) {
            position -= 1;
        } else {
            position = 0;
        }

        return position;
    }

    public boolean haveInternetTariffs() {
        return internetTariffs.size() > 0 || archiveTariffs.size() > 0;
    }

    public void initializeTariffSpinner(int slot) {
        Context context = getContext();

        assert context != null;

        restoreTariffState(slot);

        formData();

        // The saved index may point past a list that has since shrunk.
        if (currentPosition >= tariffItems.size()) {
            currentPosition = 0;
        }
        // A restored index on the auto-detected label is replaced. For example, with neither
        // tariff known, 1 becomes 0, the prompt.
        if (tariffItems.get(currentPosition).contentEquals(context.getString(R.string.auto_detected))) {
            currentPosition = getPrioritizedPosition();
        }

        adapter = new TariffSpinnerAdapter(this, context, R.layout.custom_spinner_item, android.R.id.text1, tariffItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        setAdapter(adapter);
        setPrompt(context.getString(R.string.choose_tariff));
        setOnItemSelectedListener(new TariffSpinnerItemListener(this, context));
    }

    public boolean isManualTariffInputed() {
        return manualTariff.length() > 0;
    }

    public boolean isSmsRecieved() {
        return smsTariff.length() > 0;
    }

    public void removeSelectionFromInternetTariffs() {
        boolean bothTariffsKnown = false;

        if (isManualTariffInputed() && isSmsRecieved()) {
            bothTariffsKnown = true;
        }

        // The threshold is the first index after the fixed entries: 3 when both tariffs are known
        // and 2 otherwise. Any internet, separator or archive selection is reset.
        if (currentPosition >= (bothTariffsKnown ? 3 : 2)) {
            currentPosition = getPrioritizedPosition();
        }

        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new TariffSpinnerSelectRunnable(this));
        }
    }

    @SuppressWarnings("unused")
    public void requestTariffsFromServer(String category, int region) {
        TariffLoadTask task = new TariffLoadTask(this, category, region);
        task.executeParallel(new Void[0]);
    }

    public void restoreTariffState(int slot) {
        // Keys are prefixed by the SIM serial, so each card keeps its own state; a null serial
        // concatenates as "null".
        String slotSerial = TelephonyWrapper.getInstance(getContext()).getSimSerialNumber(slot);

        SharedPreferences preferences = statePreferences.getPreferences(getContext());

        // deserializeArray appends, so the lists are cleared before reading.
        internetTariffs.clear();
        archiveTariffs.clear();
        // Each key here must match saveState's spelling exactly, including "mArchieveTariffs".
        deserializeArray(internetTariffs, preferences.getString(slotSerial + "mInternetTariffs", ""));
        deserializeArray(archiveTariffs, preferences.getString(slotSerial + "mArchieveTariffs", ""));
        smsTariff = preferences.getString(slotSerial + "mSMSTariff", "");
        manualTariff = preferences.getString(slotSerial + "mManualInputTariff", "");

        // The stored index is not range-checked here; initializeTariffSpinner corrects it.
        currentPosition = preferences.getInt(slotSerial + "mTariffCurrentPosition", 0);
    }

    public void saveState(int slot) {
        String slotSerial = TelephonyWrapper.getInstance(getContext()).getSimSerialNumber(slot);

        SharedPreferences.Editor ed = statePreferences.getPreferences(getContext()).edit();

        ed.putString(slotSerial + "mInternetTariffs", serializeArray(internetTariffs));
        ed.putString(slotSerial + "mArchieveTariffs", serializeArray(archiveTariffs));
        ed.putString(slotSerial + "mSMSTariff", smsTariff);
        ed.putString(slotSerial + "mManualInputTariff", manualTariff);
        ed.putInt(slotSerial + "mTariffCurrentPosition", currentPosition);

        // apply writes asynchronously and reports no failure.
        ed.apply();
    }

    public void selectCurrentPosition() {
        setSelection(currentPosition);
    }

    public void setManualInputTariff(String tariff) {
        manualTariff = tariff;
        formData();
        // With a manual tariff present, index 1 is always that tariff, whether or not an SMS
        // tariff exists. adapter must already exist, so initializeTariffSpinner has to run first.
        currentPosition = 1;
        adapter.notifyDataSetChanged();
    }

    public void setSMSTariff(String tariff) {
        smsTariff = tariff;
        formData();
        // This always lands on the SMS entry: 2 when a manual tariff also exists, 1 otherwise.
        currentPosition = getPrioritizedPosition();
        adapter.notifyDataSetChanged();
    }

    public void syncCurrentPosition() {
        // The selected item id serves as a position only while the adapter's ids equal positions,
        // as ArrayAdapter's default does.
        currentPosition = (int) getSelectedItemId();
    }

    public void deserializeArray(ArrayList<String> array, String string) {
        // For example, "A::B::" gives A and B, because split drops trailing empties. An empty
        // string yields one empty element, which the length check skips. Names containing "::"
        // come back split.
        String[] splitted = string.split("::");

        for (String tariff : splitted) {
            if (tariff.length() != 0) {
                array.add(tariff);
            }
        }
    }

    public String serializeArray(ArrayList<String> array) {
        StringBuilder builder = new StringBuilder();

        for (String tariff : array) {
            // Every name gets a trailing "::", and an empty list gives an empty string.
            builder.append(tariff).append("::");
        }

        return builder.toString();
    }

}
