/*
 * Runnable that sets the checked state of the getUserBalanceLkPreference switch from whether
 * request 15 passes checkCustomRequestValid. It uses the stored context each time it runs.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class CheckRequest15Runnable implements Runnable {
    final SettingsRequests requests;
    final Context context;

    public CheckRequest15Runnable(SettingsRequests requests, Context context) {
        super();
        this.requests = requests;
        this.context = context;
    }

    @Override
    public void run() {
        SettingsRequests.getUserBalanceLkPreference(requests).setChecked(requests.checkCustomRequestValid(context, 15));
    }
}
