/*
 * Drop-down of mobile operator names for one SIM slot, whose item list is saved to and restored
 * from shared preferences under a key built from that SIM's serial number.
 * initializeOperatorSpinner builds the list and picks the start item from the operator stored in
 * personal info, or from the handler's SIM operator when that value is "other". When no operator
 * is known, a please-make-a-choice item is put at index 0, and the first real pick removes it and
 * shifts every index down by one. Selections go through syncPosition, which keeps currentOperator
 * as the handler's inner name for the shown label.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.ORTStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.OperatorSpinnerAdapter;
import unnamed.OperatorSpinnerInputListener;

public class OperatorSpinner extends Spinner {

    /**
     * Backing list handed to the adapter, so removals here show on screen only after
     * notifyDataSetChanged.
     */
    private ArrayList<String> operators = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    private String currentOperator = "";

    /**
     * -1 means no position is recorded, and it is set back to -1 once the placeholder is removed.
     */
    private int selectedPosition = -1;

    /**
     * No instance method here changes this flag; it is read and written only through the static
     * accessors below.
     */
    private boolean customInputPending = false;

    private ORTStatePreferences preferences = new ORTStatePreferences();

    public OperatorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The same OperatorSpinnerInputListener handles both OK and Cancel and is given this spinner
     * and the text field so it can read the typed name.
     */
    private void showCustomOperatorDialog() {
        Context context = getContext();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("");

        final EditText input = new EditText(context);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        alert.setView(input);

        alert.setTitle(context.getString(R.string.please_make_a_choice));
        OperatorSpinnerInputListener listener = new OperatorSpinnerInputListener(this, context, input);
        alert.setPositiveButton(context.getString(android.R.string.ok), listener)
                .setNegativeButton(context.getString(android.R.string.cancel), listener);
        alert.create().show();
    }

    /**
     * These static accessors expose private fields to outside code; setManualItemAdded returns the
     * value it just stored.
     */
    public static boolean isManualItemAdded(OperatorSpinner operatorSpinner) {
        return operatorSpinner.customInputPending;
    }

    public static boolean setManualItemAdded(OperatorSpinner operatorSpinner, boolean val) {
        operatorSpinner.customInputPending = val;
        return val;
    }

    public static ArrayList getItems(OperatorSpinner operatorSpinner) {
        return operatorSpinner.operators;
    }

    public static ArrayAdapter getItemsAdapter(OperatorSpinner operatorSpinner) {
        return operatorSpinner.adapter;
    }

    public static int getCurrentPosition(OperatorSpinner operatorSpinner) {
        return operatorSpinner.selectedPosition;
    }

    public String getCurrentOperator() {
        return currentOperator;
    }

    public void initializeOperatorSpinner(int simSlot) {
        Context context = getContext();
        String operatorName;
        boolean chooseItemAdded = false;
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        String[] tempOperators = operatorsHandler.getOperatorOuterNames();
        String choose = context.getString(R.string.please_make_a_choice);
        // Restored items are appended first, so the handler's list is used only when nothing was
        // saved for this SIM.
        restoreOperatorState(simSlot);
        if (operators.size() == 0)
            Collections.addAll(operators, tempOperators);
        else if (operators.get(0).equalsIgnoreCase(choose) ||
                operators.get(0).contains("выберите")) {
                // A saved list may start with the placeholder, matched by the resource string or
                // by a fixed lowercase word, and it is dropped so it is not doubled if it is added
                // again below.
                operators.remove(0);
            }

        String operatorFromSMS = PersonalInfoPreferences.getInstance(context)
                .getSimValue(PersonalInfoPreferences.Operator, simSlot);
        // "other" means no operator came from SMS, so the handler's SIM operator is used; if that
        // is null too, currentOperator stays empty and the placeholder goes to index 0.
        if (operatorFromSMS.contentEquals("other")) {
            operatorName = operatorsHandler.getSimOperator(simSlot);
            if (operatorName != null) {
                currentOperator = operatorName;
            } else {
                currentOperator = "";
                operators.add(0, choose);
                chooseItemAdded = true;
            }
        } else {
            currentOperator = operatorFromSMS;
        }
        adapter = new OperatorSpinnerAdapter(this, context, R.layout.layout_spinner_item, android.R.id.text1, operators);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setPrompt("Выберите оператора");
        setEnabled(true);
        // The id returned for the inner name is used directly as the list index. On -1 the
        // placeholder at 0 is used if one was added, otherwise the second-to-last item, so with 12
        // items that is index 10.
        int operatorPosition = operatorsHandler.getOperatorIdByInnerName(currentOperator);
        if (operatorPosition == -1) {
            operatorPosition = chooseItemAdded ? 0 : operators.size() - 2;
        }
        selectedPosition = operatorPosition;
        // This goes through the overridden setSelection below, so placeholder removal and the
        // manual-entry dialog apply here too.
        setSelection(operatorPosition);
    }

    /**
     * False only when the item at position is the placeholder text.
     */
    public boolean isCorrectItemChosen(int position) {
        return !operators.get(position)
                .contentEquals(getContext().getString(R.string.please_make_a_choice));
    }

    /**
     * True only when the placeholder sits at index 0, position is past it, and the item is not the
     * manual entry with id 77; with [placeholder, A, B], position 2 gives true and position 0
     * gives false.
     */
    public boolean isItemChosenFirstTime(int position) {
        Context context = getContext();
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        return position != 0
                && operators.get(0).contentEquals(context.getString(R.string.please_make_a_choice))
                && !operators.get(position).contentEquals(operatorsHandler.getOperatorOuterName(77));
    }

    /**
     * Assumes index 0 holds the placeholder and removes whatever is there.
     */
    public void removeChooseItem() {
        operators.remove(0);
        adapter.notifyDataSetChanged();
        selectedPosition = -1;
    }

    /**
     * Returns true only when the stored position actually changed.
     */
    public boolean replaceCurrentOperatorPosition(int replacePosition) {
        boolean result = false;
        if (selectedPosition != replacePosition) {
            selectedPosition = replacePosition;
            result = true;
        }
        return result;
    }

    /**
     * Appends to operators without clearing it, and returns true only when a non-empty saved
     * string was found.
     */
    public boolean restoreOperatorState(int simSlot) {
        boolean result = false;
        String simNumber = TelephonyWrapper.getInstance(getContext())
                .getSimSerialNumber(simSlot);
        SharedPreferences pref = preferences.getPreferences(getContext());
        String operatorsData = pref.getString(simNumber + "mOperatorsData", "");

        if (!operatorsData.contentEquals("")) {
            // Items are stored joined by "::" with a trailing separator, and split drops trailing
            // empty strings, so "A::B::" comes back as A and B.
            String[] array = operatorsData.split("::");
            Collections.addAll(operators, array);
            result = true;
        }

        return result;
    }

    public void saveState(int simSlot) {
        String simNumber = TelephonyWrapper.getInstance(getContext())
                .getSimSerialNumber(simSlot);
        SharedPreferences.Editor editor = preferences.getPreferences(getContext()).edit();
        StringBuilder string = new StringBuilder();
        // A placeholder at index 0 is saved as well; initializeOperatorSpinner strips it again on
        // restore.
        for (String str : operators)
            string.append(str).append("::");
        editor.putString(simNumber + "mOperatorsData", string.toString());
        editor.apply();
    }

    /**
     * In the placeholder case, removing index 0 shifts every item down, so the same item is
     * selected again at position - 1 through this method.
     */
    @Override
    public void setSelection(int position) {
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(getContext());
        if (isItemChosenFirstTime(position)) {
            removeChooseItem();
            setSelection(position - 1);
            // A pick at index 1 lands on index 0, the index the placeholder had, so the spinner
            // sees no change and the listener is called directly with the new index.
            if (position == 1 && getOnItemSelectedListener() != null)
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position - 1, 0);
        } else if (operators.get(position)
                .contentEquals(operatorsHandler.getOperatorOuterName(77))) {
            // The manual-entry item is never selected here: super.setSelection is skipped, and the
            // dialog asks for a name instead.
            showCustomOperatorDialog();
        } else {
            syncPosition(position, operatorsHandler);
            super.setSelection(position);
        }
    }

    /**
     * Syncs currentOperator but skips the placeholder and manual-entry handling of the
     * one-argument version.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        syncPosition(position, OperatorsHandler.getInstance(getContext()));
        super.setSelection(position, animate);
    }

    /**
     * Reads the label at position from the adapter, falls back to the list if that throws, and
     * maps the label to an inner name.
     */
    public void syncPosition(int position, OperatorsHandler operatorsHandler) {
        String str;
        try {
            str = getAdapter().getItem(position).toString();
        } catch (Throwable e) {
            str = operators.get(position);
        }
        String operator = operatorsHandler.getOperatorInnerName(str);
        if (operator != null)
            currentOperator = operator;
        else {
            // When the label has no inner name, such as the placeholder, positions under 40 report
            // a non-fatal exception with the list size and selection to Crashlytics, and then the
            // inner name is taken by index instead.
            currentOperator = "";
            if (position < 40) {
                Throwable e = new RuntimeException(currentOperator + ", selection = " +
                        getSelectedItemPosition() + ", selected string = " + str + ", operators_data = " + operators.size());
                Crashlytics.logException(e);
                currentOperator = operatorsHandler.getOperatorInnerName(position);
            }
        }
    }

}
