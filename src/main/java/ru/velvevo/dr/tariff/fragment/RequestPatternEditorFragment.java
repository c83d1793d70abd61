/*
 * Edits how the answer to one custom SMS/USSD request is parsed. onViewCreated binds the views and
 * reads "id" and "simSlot" from the arguments; since it runs before onStart, those values are
 * ready when onStart restores state. onStart registers answerReceiver for SMS/USSD answer
 * broadcasts and then loads the request as a working copy with id 99. onStop saves the edits back
 * under the original id and unregisters the receiver. The static accessors let
 * RequestPatternReceiver and the other listener classes reach the views and data.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestPattern;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

import unnamed.AdvStartSeekListener;
import unnamed.GroupItemClickListener;
import unnamed.RequestPatternReceiver;

public class RequestPatternEditorFragment extends DrTariffFragment implements View.OnClickListener {
    /**
     * Loaded in restoreState, so it stays null until onStart runs.
     */
    private CustomRequestData requestData;
    /**
     * Both this and simSlot fall back to -1 when the argument is missing. The arguments bundle
     * itself must be present.
     */
    private int requestId;
    private int simSlot;

    private SeekBar advSeekBar;
    private TextView messageView;
    private TextView filteredMessageView;
    private ArrayAdapter<String> groupAdapter;
    private ListView groupList;

    /**
     * Created with the fragment; it is registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver answerReceiver = new RequestPatternReceiver(this);

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsRequestPatternEditor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_sms_pattern_editor, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().registerReceiver(answerReceiver, SmsUssdReceiver.getSmsUssdAnswerFilter());
        restoreState();
    }

    @Override
    public void onStop() {
        super.onStop();

        // State is saved before the receiver is removed. An IllegalArgumentException from an
        // unregistered receiver is ignored.
        saveState();
        try {
            getActivity().unregisterReceiver(answerReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        advSeekBar = (SeekBar)view.findViewById(R.id.advSeekBar);
        messageView = (TextView) view.findViewById(R.id.testMessageText);
        filteredMessageView = (TextView) view.findViewById(R.id.innerDataText);
        groupList = (ListView) view.findViewById(R.id.groupListView);

        view.findViewById(R.id.testSendButton).setOnClickListener(this);

        groupAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new GroupItemClickListener(this));

        advSeekBar.setOnSeekBarChangeListener(new AdvStartSeekListener(this));

        Bundle args = getArguments();
        requestId = args.getInt("id", -1);
        simSlot = args.getInt("simSlot", -1);
    }

    /**
     * Reloads the request, gives it id 99, marks it active and saves it, so that test sends work
     * on that copy. saveState sets the id back to requestId before saving.
     */
    public void restoreState() {
        FragmentActivity activity = getActivity();
        requestData = CustomRequestData.restoreFromPreferences(activity, requestId, simSlot);
        requestData.setId(activity, 99);
        requestData.isActive = true;
        requestData.saveToPreferences();

        restoreStateFromCustomData(requestData);
    }

    public void restoreStateFromCustomData(CustomRequestData customRequestData) {
        CustomRequestPattern pattern = customRequestData.requestPattern;

        // The maximum is the message length with numeric groups cut out. When there is no message
        // yet, the filtered message length is used instead.
        advSeekBar.setProgress(pattern.getAdvStart());

        if (pattern.getMessage().length() != 0) {
            advSeekBar.setMax(pattern.cutNumericGroups(pattern.getMessage()).length());
        } else {
            advSeekBar.setMax(pattern.getFilteredMessage().length());
        }
        filteredMessageView.setText(pattern.getFilteredMessage());
        messageView.setText(pattern.getMessage());

        // Rebuilds the group list from the stored message. A negative groupPosition leaves every
        // row unchecked.
        requestData.requestPattern.fillWithGroups(pattern.getMessage(), groupAdapter);
        groupAdapter.notifyDataSetChanged();

        if (customRequestData.groupPosition >= 0) {
            groupList.setItemChecked(customRequestData.groupPosition, true);
        }
    }

    /**
     * Writes the seek bar position and the shown texts into the pattern, then saves the request
     * under its original id.
     */
    public void saveState() {
        FragmentActivity activity = getActivity();
        requestData.setId(activity, requestId);

        CustomRequestPattern pattern = requestData.requestPattern;
        pattern.setAdvStart(advSeekBar.getProgress());
        pattern.setFilteredMessage(filteredMessageView.getText().toString());
        String message = messageView.getText().toString();
        // The test placeholder text is never stored as the message, so a test still in progress
        // does not overwrite the last real answer.
        if (!message.equals(getString(R.string.test_in_progress))) {
            pattern.setMessage(message);
        }

        requestData.saveToPreferences();
    }

    public static CustomRequestData getRequestData(RequestPatternEditorFragment f) {
        return f.requestData;
    }

    public static TextView getMessageView(RequestPatternEditorFragment f) {
        return f.messageView;
    }

    public static SeekBar getAdvSeekBar(RequestPatternEditorFragment f) {
        return f.advSeekBar;
    }

    public static TextView getFilteredMessageView(RequestPatternEditorFragment f) {
        return f.filteredMessageView;
    }

    public static ArrayAdapter getGroupAdapter(RequestPatternEditorFragment f) {
        return f.groupAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the request active, saves it, then sends it with user priority and no
            // condition. On failure only a toast is shown. On success the message view shows the
            // placeholder, which saveState will not store.
            case R.id.testSendButton: {
                FragmentActivity activity = getActivity();
                requestData.isActive = true;
                requestData.saveToPreferences();
                boolean result = UssdRequestManager.getInstance(simSlot)
                        .requestCustom(
                                activity,
                                requestData,
                                SmsUssdRequest.Priority.P_USER,
                                SmsUssdRequest.RequestCondition.RC_NONE,
                                "test from settings");

                if (!result) {
                    Toast.makeText(
                            activity, getString(R.string.send_error_message), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    messageView.setText(R.string.test_in_progress);
                    Toast.makeText(
                            activity, getString(R.string.send_ok_message), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
        }
    }
}
