/*
 * Receives broadcast USSD answers and matches each one against the first pending request held by
 * TestActivity. This happens only for balance-type intents. On a match it prints the answer, drops
 * that request and calls continueQueue. On a mismatch, or if the queue is empty, it prints an
 * error and leaves the queue as it is.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.activity.TestActivity;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class UssdAnswerReceiver extends BroadcastReceiver
{
    final TestActivity activity;

    public UssdAnswerReceiver(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Missing extras default to type -1 and SIM slot 0.
        int type = intent.getIntExtra("type", -1);
        int simSlot = intent.getIntExtra("simSlot", 0);
        String answer = intent.getStringExtra("answer");
        if (UssdRequestManager.isBalanceRequest(type)) {
            if (TestActivity.getRequests(activity).size() > 0) {
                PendingUssdRequest request = TestActivity.getRequests(activity).get(0);
                // The answer matches when the SIM slot is the same and both the result and the
                // answer are null, or both are not null.
                if (request.simSlot == simSlot && (request.result == null) == (answer == null)) {
                    TestActivity.getOutputView(activity).append("ANSWER = " + answer + "\n");
                    TestActivity.getRequests(activity).remove(0);
                    TestActivity.continueQueue(activity);
                } else {
                    TestActivity.getOutputView(activity).append("ERROR onReceive: " + request.toString() + "; answer = " + answer + "\n");
                }
            } else {
                TestActivity.getOutputView(activity).append("ERROR no requests: simSlot = " + simSlot + "; answer = " + answer + "\n");
            }
        }
    }
}
