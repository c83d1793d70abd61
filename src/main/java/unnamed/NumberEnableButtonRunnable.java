/*
 * Runnable for the single-number screen that re-enables the negative button of the AlertDialog it
 * was built with.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number;

public class NumberEnableButtonRunnable implements Runnable {
    final CollectUserInfo_Number number;
    final AlertDialog dialog;

    public NumberEnableButtonRunnable(CollectUserInfo_Number n, AlertDialog d) {
        number = n;
        dialog = d;
    }

    @Override
    public void run() {
        // AlertDialog.getButton returns null until the dialog is shown, so this must run after
        // show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    }
}
