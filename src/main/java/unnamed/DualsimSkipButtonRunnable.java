/*
 * Runnable that enables a given view and stores true under isSkipButtonWaitTimeFinished in
 * DefaultPreferences.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number_Dualsim;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class DualsimSkipButtonRunnable implements Runnable {
    final CollectUserInfo_Number_Dualsim dualsim;
    final View view;
    final DefaultPreferences preferences;

    public DualsimSkipButtonRunnable(CollectUserInfo_Number_Dualsim nd, View b, DefaultPreferences dp) {
        dualsim = nd;
        view = b;
        preferences = dp;
    }

    @Override
    public void run() {
        view.setEnabled(true);
        // Enabling and the flag write happen in the same run, so the view state and the stored
        // flag agree afterwards.
        preferences.putValue(DefaultPreferences.isSkipButtonWaitTimeFinished, true);
    }
}
