/*
 * Handles the first-launch dialog on the CollectUserInfo_Block screen: the positive button records
 * that the first launch is done, logs a continue event and opens accessibility settings, while any
 * other button closes the activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class BlockFirstLaunchClickListener implements DialogInterface.OnClickListener {
    final CollectUserInfo_Block block;
    final Context context;

    public BlockFirstLaunchClickListener(CollectUserInfo_Block b, Context c) {
        block = b;
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only BUTTON_POSITIVE continues; negative, neutral or any other button value falls
        // through to finishActivity.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            DefaultPreferences.getInstance(context).putValue(DefaultPreferences.InfoFirstLaunch, false);
            FlurryEvents.writeEvent(context, "FirstLaunch_Continue");
            // The user is sent to the system accessibility settings, and the block's activity is
            // not finished here.
            block.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } else {
            block.finishActivity();
        }
    }
}
