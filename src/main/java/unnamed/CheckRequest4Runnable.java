/*
 * Runnable that sets the checked state of the getUserBalanceSmsPreference switch from whether
 * request 4 passes checkCustomRequestValid. It uses the stored context when it runs.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class CheckRequest4Runnable implements Runnable {
    final SettingsRequests requests;
    final Context context;

    public CheckRequest4Runnable(SettingsRequests requests, Context context) {
        super();
        this.requests = requests;
        this.context = context;
    }

    @Override
    public void run() {
        SettingsRequests.getUserBalanceSmsPreference(requests).setChecked(requests.checkCustomRequestValid(context, 4));
    }
}
