/*
 * Dialog button handler that opens the SettingsLK fragment on a fixed tab and adds the change to
 * the back stack.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;

public final class ClickListenerForTab implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final int tabIndex;

    public ClickListenerForTab(FragmentActivity activity, int tabIndex) {

        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the pressed button are ignored, so every click does the same thing with
        // the tab index given at construction.
        DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.SettingsLK.setTab(tabIndex), FragmentChangeType.AddToBackStack);
    }
}
