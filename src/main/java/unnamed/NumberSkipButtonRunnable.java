/*
 * Runnable for the number screen that enables a given view and stores true under
 * isSkipButtonWaitTimeFinished in DefaultPreferences.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class NumberSkipButtonRunnable implements Runnable {
    final CollectUserInfo_Number number;
    final View view;
    final DefaultPreferences preferences;

    public NumberSkipButtonRunnable(CollectUserInfo_Number n, View b, DefaultPreferences dp) {
        number = n;
        view = b;
        preferences = dp;
    }

    @Override
    public void run() {
        view.setEnabled(true);
        // Only true is ever written here, so the flag stays set once any run completes.
        preferences.putValue(DefaultPreferences.isSkipButtonWaitTimeFinished, true);
    }
}
