/*
 * Asks the user to choose an operator and region for one SIM slot, with one screen per active
 * slot. onViewCreated reads the slot from the "simSlot" argument, shows that slot's stored number,
 * and wires both spinners and the next button. The static accessors let the listener classes reach
 * the private state. On submit it validates both choices and stores device details and a toast
 * offset, then saves the selections. After that it opens a new block for the next slot or, after
 * the last slot, shows a USSD chooser or finishes the activity.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;
import ru.velvevo.dr.tariff.ui_elements.RegionSpinner;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BlockFirstLaunchClickListener;
import unnamed.BlockOperatorSelectListener;
import unnamed.BlockRegionSelectListener;
import unnamed.BlockUssdChooserListener;

public class CollectUserInfo_Block extends CollectUserInfoFragment implements View.OnClickListener {

    /**
     * Assigned in onViewCreated; onPause, submitForm and saveSelections dereference them, so they
     * rely on the view having been created.
     */
    private OperatorSpinner operatorSpinner;
    private RegionSpinner regionSpinner;
    private View submitButton;
    /**
     * Slot this screen edits; the spinner state, operator, region and update time are all stored
     * under it.
     */
    private int simSlot;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.Block;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_user_info_block, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                submitForm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores each spinner's current state under this screen's slot on every pause.
        operatorSpinner.saveState(simSlot);
        regionSpinner.saveState(simSlot);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Same fallback as getSimSlot: the first active slot when no argument or key is given.
            simSlot = args.getInt("simSlot", TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0]);
        } else
            simSlot = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];


        // get Phone Number
        PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(getActivity());
        // The title shows this slot's stored number formatted in international form.
        String myNumber = prefs.getSimValue(PersonalInfoPreferences.Number, simSlot);
        ((TextView)view.findViewById(R.id.collect_user_info_title)).setText(getString(R.string.collect_user_info_title, PhoneNumberFormat.formatNumber(myNumber).getNumber(PhoneNumberFormat.Type.International)));

        operatorSpinner = (OperatorSpinner) view.findViewById(R.id.collect_user_info_spinner_operator);
        regionSpinner = (RegionSpinner) view.findViewById(R.id.collect_user_info_spinner_region);
        submitButton = view.findViewById(R.id.button_next);
        submitButton.setOnClickListener(this);

        operatorSpinner.initializeOperatorSpinner(simSlot);
        operatorSpinner.setOnItemSelectedListener(new BlockOperatorSelectListener(this));

        regionSpinner.initializeRegionSpinner(simSlot);
        regionSpinner.setOnItemSelectedListener(new BlockRegionSelectListener(this));
        regionSpinner.enableSpinner();

        // The button starts enabled only when both spinners already hold valid choices after
        // initialization; saveSelections re-checks this with the same condition.
        submitButton.setEnabled(operatorSpinner.isCorrectItemChosen(0) && regionSpinner.isRegionChosen());
    }


    // Accessors for the spinner and dialog listeners
    public static OperatorSpinner getOperatorSpinner(CollectUserInfo_Block block) {
        return block.operatorSpinner;
    }

    public static RegionSpinner getRegionSpinner(CollectUserInfo_Block block) {
        return block.regionSpinner;
    }

    public static int simSlotOf(CollectUserInfo_Block block) {
        return block.simSlot;
    }

    /**
     * These two bridge the listener classes to the private saveSelections and
     * showUssdServiceDialog methods.
     */
    public static void saveSelectionsOf(CollectUserInfo_Block block) {
        block.saveSelections();
    }

    public static void showUssdServiceDialogOf(CollectUserInfo_Block block) {
        block.showUssdServiceDialog();
    }

    private void submitForm() {
        Context context = getActivity();

        // Operator is checked before region, so only one error appears at a time, set on the text
        // view of that spinner's selected item.
        if (!operatorSpinner.isCorrectItemChosen(0)) {
            TextView spTV = (TextView) operatorSpinner.getSelectedView().findViewById(android.R.id.text1);
            Tools.setTextViewError(spTV, context.getString(R.string.ub_text_choose_operator), true);
        } else if (!regionSpinner.isRegionChosen()) {
            TextView spTV = (TextView) regionSpinner.getSelectedView().findViewById(android.R.id.text1);
            Tools.setTextViewError(spTV, context.getString(R.string.ub_text_choose_region), true);
        } else {

            final PersonalInfoPreferences pip = PersonalInfoPreferences.getInstance(context);
            pip.putSimValue(PersonalInfoPreferences.tariffUpdateTime, simSlot, System.currentTimeMillis());

            pip.putValue(PersonalInfoPreferences.Manufacturer, android.os.Build.MANUFACTURER);
            pip.putValue(PersonalInfoPreferences.Model, android.os.Build.MODEL);

            // Stores a toast offset of 38% of the screen height, truncated by the int cast: a
            // 1920-pixel display gives 729.6, stored as 729. Display.getSize needs API 13, so
            // older devices use getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                DefaultPreferences.getInstance(context).putValue(DefaultPreferences.RegionOperatorToastOffset, (int) (size.y * 0.38));
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int height = display.getHeight();
                DefaultPreferences.getInstance(context).putValue(DefaultPreferences.RegionOperatorToastOffset, (int) (height * 0.38));
            }

            int operatorID = operatorSpinner.getSelectedItemPosition();

            // Runs before saveSelections, which reads getCurrentOperator from the same spinner.
            operatorSpinner.syncPosition(operatorID, OperatorsHandler.getInstance(getContext()));

            saveSelections();

            // nextSimSlot returns -1 when this slot is the last one; any other value opens another
            // block for that slot.
            int nextSlot = TelephonyWrapper.getInstance(context).nextSimSlot(simSlot);
            if (nextSlot == -1) {
                // While isUssdChooserDialogShown is false, active slots are scanned in order. The
                // first slot lacking a number or password opens the chooser and stops the scan,
                // and slots before it get a CustomRequestTuner run. The activity finishes only if
                // every slot was complete; for example, slot 0 complete and slot 1 without a
                // password tunes slot 0 and shows the dialog without finishing.
                if (!pip.getValue(PersonalInfoPreferences.isUssdChooserDialogShown)) {
                    boolean needToChoose = false;
                    for (int i : TelephonyWrapper.getInstance(context).getActiveSimSlots()) {
                        if (pip.getSimValue(PersonalInfoPreferences.Password, i).length() <= 0 || pip.getSimValue(PersonalInfoPreferences.Number, i).length() <= 0) {
                            showUssdChooserDialog();
                            needToChoose = true;
                            break;
                        } else {
                            CustomRequestTuner tuner = new CustomRequestTuner(context, 1, i);
                            tuner.setActiveOnly();
                            tuner.tuneData();
                        }
                    }
                    if (!needToChoose)
                        finishActivity();
                } else
                    finishActivity();
            } else
                nextBlock(nextSlot);
        }
    }

    private void showUssdChooserDialog() {
        FragmentActivity context = getActivity();
        // Does nothing when the fragment is detached, since no activity is available to host the
        // dialog.
        if (context != null)
            Tools.showUssdChooserDialog(context, new BlockUssdChooserListener(this));
    }

    private void showUssdServiceDialog() {
        FragmentActivity context = getActivity();
        if (context != null)
            Tools.showUssdServiceDialog(context, new BlockFirstLaunchClickListener(this, context));
    }

    public void finishActivity() {
        // The host must be a DrTariff_CollectUserInfo_Activity or the cast throws; nothing happens
        // while detached.
        if (getActivity() != null)
            ((DrTariff_CollectUserInfo_Activity) getActivity()).tryToFinishUserInfo();
    }

    public void nextBlock(int nextSlot) {
        FragmentActivity activity = getActivity();
        // Returns without navigating when the fragment is detached, being removed, or the activity
        // has no fragment manager.
        if (activity == null || isRemoving() || activity.getSupportFragmentManager() == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("simSlot", nextSlot);
        // A new block carrying the next slot in its arguments replaces this one, so each SIM slot
        // gets its own instance.
        CollectUserInfo_Block nextFragment = new CollectUserInfo_Block();
        nextFragment.setArguments(bundle);
        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), nextFragment);
    }

    private void saveSelections() {
        FragmentActivity activity = getActivity();
        final PersonalInfoPreferences pip = PersonalInfoPreferences.getInstance(activity);

        pip.putOperator(operatorSpinner.getCurrentOperator(), simSlot);
        pip.putRegionID(regionSpinner.getCurrentRegionServerId(), simSlot);

        // Sync is set to false before sendPersonalInfoAsyncAndRequestBanners is called with the
        // just-stored operator and region.
        pip.putValue(PersonalInfoPreferences.Sync, false);
        HttpsServer.sendPersonalInfoAsyncAndRequestBanners(activity);

        // Re-checks the button after saving, with the same condition used in onViewCreated.
        submitButton.setEnabled(operatorSpinner.isCorrectItemChosen(0) && regionSpinner.isRegionChosen());
    }
}
