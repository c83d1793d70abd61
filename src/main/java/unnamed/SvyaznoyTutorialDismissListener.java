/*
 * Ends the tutorial through finishTutorial whenever its dialog is dismissed, whether by a button
 * or by cancelling.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Svyaznoy_Tutorial;

public class SvyaznoyTutorialDismissListener implements DialogInterface.OnDismissListener {
    final CollectUserInfo_Svyaznoy_Tutorial tutorial;

    public SvyaznoyTutorialDismissListener(CollectUserInfo_Svyaznoy_Tutorial t) {
        tutorial = t;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        tutorial.finishTutorial();
    }
}
