/*
 * Drives a manual test of the balance request path. onCreate seeds canned answers per request type
 * into SmsUssdRequest.sTestCases, queues three PendingUssdRequest entries, registers
 * UssdAnswerReceiver for the answer broadcast and calls processQueue once. processQueue sends the
 * head of the queue and reports how many requests are still queued. The static getRequests,
 * getOutputView and continueQueue methods give outside code the queue, the output view and a way
 * to run the next step.
 */
package ru.velvevo.dr.tariff.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

import unnamed.PendingUssdRequest;
import unnamed.UssdAnswerReceiver;

public class TestActivity extends AppCompatActivity {

    private ArrayList<PendingUssdRequest> requests
            = new ArrayList<PendingUssdRequest>();
    private TextView outputView;

    private BroadcastReceiver answerReceiver = new UssdAnswerReceiver(this);


    /**
     * Applies the request's three tuning flags before asking RequestManager for a balance, so the
     * tuners are in place when the request runs. Returns false only when the request is refused
     * and request.result is null. A refusal with a non-null result is written to the output as an
     * ERROR line and still returns true.
     */
    private boolean sendRequest(PendingUssdRequest request) {
        boolean result = true;

        applyTuning(15, request.simSlot, request.tuneSms);
        applyTuning(1, request.simSlot, request.tuneUssd);
        applyTuning(4, request.simSlot, request.tuneLk);

        if (! RequestManager.getInstance(request.simSlot).requestBalance(this, request.priority, SmsUssdRequest.RequestCondition.RC_NONE, "test")) {
            if (request.result != null) {
                outputView.append("ERROR onSend: " + request.toString() + "; answer = null;\n");
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * The flag is set on the manual tuning before tuneData is called, so tuneData sees the new
     * value.
     */
    private void applyTuning(int tuningType, int simSlot, boolean isActive) {
        CustomRequestTuner customTuner = new CustomRequestTuner(this, tuningType, simSlot);

        customTuner.manualTune().isActive = isActive;
        customTuner.tuneData();
    }

    /**
     * Reads the head request without removing it, so two calls with no change to the list send the
     * same request twice. Once any ERROR text is in the output, neither the remaining count nor
     * the completion toast is shown. Otherwise, with three requests queued, "3" is appended.
     */
    private void processQueue() {
        if (requests.size() > 0) {
            PendingUssdRequest request = requests.get(0);

            sendRequest(request);
        }

        CharSequence oldOutput = outputView.getText();
        String strToCheck = oldOutput != null ? oldOutput.toString() : null;

        if (strToCheck == null || ! strToCheck.contains("ERROR")) {
            outputView.append(requests.size() + "\n");

            if (requests.size() == 0) {
                Toast.makeText(this, "RequestsComplete!", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        outputView = (TextView) findViewById(R.id.output);

        SmsUssdRequest.sTestCases.put(SmsUssdRequest.RequestType.RT_SMS_TO_SMS, "100.19 р.%nВыгодный SMS-диалог: 50 SMS в день! 7 дней бесплатно! Подкл: *320#");
        SmsUssdRequest.sTestCases.put(SmsUssdRequest.RequestType.RT_USSD_TO_USSD, "102.19 р.%nВыгодный SMS-диалог: 50 SMS в день! 7 дней бесплатно! Подкл: *320#");
        SmsUssdRequest.sTestCases.put(SmsUssdRequest.RequestType.RT_PERSONAL_CABINET, "103.19 р.%nВыгодный SMS-диалог: 50 SMS в день! 7 дней бесплатно! Подкл: *320#");

        requests.add(new PendingUssdRequest(0, SmsUssdRequest.Priority.P_USER, "result", false, true, false));
        requests.add(new PendingUssdRequest(0, SmsUssdRequest.Priority.P_USER, "result", true, false, false));
        requests.add(new PendingUssdRequest(0, SmsUssdRequest.Priority.P_USER, null, false, false, false));

        // Registered before the first processQueue call so that an answer to the first request is
        // not missed.
        registerReceiver(answerReceiver, SmsUssdReceiver.getSmsUssdAnswerFilter());

        processQueue();
    }

    public static ArrayList<PendingUssdRequest> getRequests(TestActivity activity) { return activity.requests; }
    public static TextView getOutputView(TestActivity activity) { return activity.outputView; }


    public static void continueQueue(TestActivity activity) {
        activity.processQueue();
    }
}
