/*
 * Drives the password screen's progress bar from 0 to 300, sleeping a fixed slice at each step. At
 * the end it updates the hint text and the request button depending on whether a login was
 * requested meanwhile. speedUp shortens the remaining slices so the countdown ends early.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Lk_Pass;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

public class LkPassWaitTask extends FragmentAsyncTask<Void, Integer, Void> {
    /**
     * The total wait is split into 300 slices; for example, 60000 ms gives 200 ms per step, and
     * the loop's 301 steps take about 60.2 s.
     */
    int waitTime = SmsUssdRequest.getWaitTime() / 300;
    final CollectUserInfo_Lk_Pass pass;

    public LkPassWaitTask(CollectUserInfo_Lk_Pass lkPass) {
        super(lkPass);
        pass = lkPass;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (pass.getActivity() != null) {
            // The flag is cleared at the start, so only a password arriving during this run marks
            // the login as requested.
            CollectUserInfo_Lk_Pass.setLoginRequested(pass, false);
            for (int i = 0; i <= 300; i++) {
                publishProgress(i);
                try {
                    // An interrupt is only printed and the loop continues; only cancellation stops
                    // it early.
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled())
                    break;
            }
        }
        return null;
    }

    public void speedUp() {
        // Integer division: a 200 ms slice becomes 4 ms, and any slice under 50 ms becomes 0.
        waitTime /= 50;
    }

    @Override
    protected void onSafePostExecute(Void aVoid) {
        // After cancellation, the hint, button and progress bar are left as they are.
        if (!isCancelled()) {
            if (CollectUserInfo_Lk_Pass.isLoginRequested(pass)) {
                CollectUserInfo_Lk_Pass.getSmsHint(pass).setText(pass.getString(R.string.LK_Pass_Request_Message));
                CollectUserInfo_Lk_Pass.getRequestButton(pass).setVisibility(View.GONE);
            }
            else {
                CollectUserInfo_Lk_Pass.getSmsHint(pass).setText(pass.getString(R.string.LK_Pass_Enter_Password));
                CollectUserInfo_Lk_Pass.getRequestButton(pass).setEnabled(true);
            }
            CollectUserInfo_Lk_Pass.getProgressBar(pass).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSafeProgressUpdate(Integer... values) {
        CollectUserInfo_Lk_Pass.getProgressBar(pass).setProgress(values[0]);
    }
}
