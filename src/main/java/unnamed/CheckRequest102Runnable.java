/*
 * Runnable that sets the checked state of the custom preference from whether request 102 passes
 * checkCustomRequestValid for the stored context. It fetches the preference when it runs.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.fragment.SettingsRequests;

public class CheckRequest102Runnable implements Runnable {
    final SettingsRequests requests;
    final Context context;

    public CheckRequest102Runnable(SettingsRequests requests, Context context) {
        super();
        this.requests = requests;
        this.context = context;
    }

    @Override
    public void run() {
        SettingsRequests.getUserCustomPreference(requests).setChecked(requests.checkCustomRequestValid(context, 102));
    }
}
