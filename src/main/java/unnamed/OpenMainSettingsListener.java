/*
 * Dialog button handler that switches the main activity to the Settings fragment through
 * DrTariff_Main_Activity.changeMainFragment with true as the third argument, then dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.FragmentType;

public final class OpenMainSettingsListener implements DialogInterface.OnClickListener {
    public OpenMainSettingsListener(FragmentActivity activity){
        this.activity = activity;
    }

    final FragmentActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.Settings, true);
        // The dialog is dismissed after the fragment change is requested.
        dialog.dismiss();
    }
}
