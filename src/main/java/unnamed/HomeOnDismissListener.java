/*
 * Dismiss listener for the error dialog that PremiumVariantLoaderTask shows when no premium
 * variant is stored. However the dialog closes, the main screen changes to the Home fragment with
 * ReplaceBackStack.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;

class HomeOnDismissListener implements DialogInterface.OnDismissListener {

	final PremiumVariantLoaderTask task;

	HomeOnDismissListener(PremiumVariantLoaderTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DrTariff_Main_Activity.changeMainFragment(task.activity, FragmentType.Home, FragmentChangeType.ReplaceBackStack);
	}
}
