/*
 * Handles both buttons of the option dialog. The positive button sends the option's USSD code
 * through the telephony wrapper on the list's active SIM slot and logs an event through
 * FlurryEvents. After either button the dialog closes and a share dialog opens.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.old.DrTariff_RecommendedOptionsList;
import ru.velvevo.dr.tariff.utils.Tools;

class RecommendedOptionDialogListener implements DialogInterface.OnClickListener {
	final RecommendedOptionClickListener parent;

	RecommendedOptionDialogListener(RecommendedOptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Uri.encode escapes characters such as # in the code so the tel: URI keeps them
				// intact.
				Uri uri = Uri.parse("tel:" + Uri.encode(parent.item.ussd));
				TelephonyWrapper.getInstance(parent.adapter.list.getActivity()).sendUssd(uri, DrTariff_RecommendedOptionsList.getActiveSimSlot(parent.adapter.list));
				FlurryEvents.writeEventWithParameter(parent.adapter.list.getActivity(), "recommended_option_request", parent.item.name);
		}
		// The switch has no other case, so the negative button goes straight to dismissing and
		// still shows the share dialog.
		dialog.dismiss();
		Tools.showRecommendedOptionsShareDialog(parent.adapter.list.getActivity(), parent.item.name);
	}
}
