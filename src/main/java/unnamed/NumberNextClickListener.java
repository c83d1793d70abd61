/*
 * Click handler for the number screen's dialog: any button closes the dialog and replaces the
 * current fragment with a new CollectUserInfo_Block through the collect-user-info activity.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number;

public class NumberNextClickListener implements DialogInterface.OnClickListener {
    final CollectUserInfo_Number number;
    public NumberNextClickListener(CollectUserInfo_Number n) {
        number = n;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // getActivity() is null once the fragment has detached.
        DrTariff_CollectUserInfo_Activity.changeFragment(number.getActivity(), new CollectUserInfo_Block());
    }
}
