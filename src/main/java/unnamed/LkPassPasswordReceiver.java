/*
 * Receiver for the personal-account password screen that acts only on a broadcast of type 13
 * carrying a non-null answer. It fills the password field, hurries any running wait task, logs the
 * wait time through the main service, and then submits the password.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Lk_Pass;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class LkPassPasswordReceiver extends BroadcastReceiver {
    final CollectUserInfo_Lk_Pass lkPass;

    public LkPassPasswordReceiver(CollectUserInfo_Lk_Pass l) {
        lkPass = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra reads as -1, so such intents are ignored.
        final int type = intent.getIntExtra("type", -1);
        String pass = intent.getStringExtra("answer");
        if (type == 13 && pass != null) {
            CollectUserInfo_Lk_Pass.getPasswordInput(lkPass).setText(pass);
            // Speeding up and marking the login as requested happen only when a wait task exists.
            if (CollectUserInfo_Lk_Pass.getRequestTask(lkPass) !=null) {
                CollectUserInfo_Lk_Pass.getRequestTask(lkPass).speedUp();
                CollectUserInfo_Lk_Pass.setLoginRequested(lkPass, true);
            }
            // A request time of -1 means no start was recorded, so "time unknown" is logged
            // instead of the elapsed milliseconds.
            if (CollectUserInfo_Lk_Pass.getRequestTime(lkPass) != -1)
                context.startService(MainServiceActivity.getLogEventIntent(context, "password_wait",
                        "time = " + ((System.currentTimeMillis() - CollectUserInfo_Lk_Pass.getRequestTime(lkPass)))));
            else context.startService(MainServiceActivity.getLogEventIntent(context, "password_wait"
                    , "time unknown"));
            CollectUserInfo_Lk_Pass.runSubmitPassword(lkPass);
        }
    }
}
