/*
 * Decides what follows the USSD chooser dialog on the block screen: accepting it on a device where
 * checkAndroidUssdVersion returns false shows the USSD service dialog, and every other outcome
 * finishes the activity.
 */
package unnamed;

import android.app.Dialog;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

public class BlockUssdChooserListener implements Tools.UssdChooserListener {
    final CollectUserInfo_Block block;

    public BlockUssdChooserListener(CollectUserInfo_Block b) {
        block = b;
    }

    @Override
    public void onDismiss(Dialog dialog, boolean accepted) {
        if (accepted && !UssdRequestManager.checkAndroidUssdVersion()) {
            CollectUserInfo_Block.showUssdServiceDialogOf(block);
        } else {
            block.finishActivity();
        }
    }
}
