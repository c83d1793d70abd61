/*
 * Runnable that sets the checked state of the getUserBalanceUssdPreference switch from whether
 * request 1 passes checkCustomRequestValid. It uses the stored context each time it runs.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class CheckRequest1Runnable implements Runnable {
    final SettingsRequests requests;
    final Context context;

    public CheckRequest1Runnable(SettingsRequests requests, Context context) {
        super();
        this.requests = requests;
        this.context = context;
    }

    @Override
    public void run() {
        SettingsRequests.getUserBalanceUssdPreference(requests).setChecked(requests.checkCustomRequestValid(context, 1));
    }
}
