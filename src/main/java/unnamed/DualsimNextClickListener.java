/*
 * Dialog click handler for the dual-SIM number screen that closes the dialog and moves the
 * collect-user-info activity to a fresh CollectUserInfo_Block fragment, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number_Dualsim;

public class DualsimNextClickListener implements DialogInterface.OnClickListener {
    final CollectUserInfo_Number_Dualsim dualsim;

    public DualsimNextClickListener(CollectUserInfo_Number_Dualsim nd) {
        dualsim = nd;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // getActivity() is read at click time, so it is null if the fragment has already detached.
        DrTariff_CollectUserInfo_Activity.changeFragment(dualsim.getActivity(), new CollectUserInfo_Block());
    }
}
