/*
 * Reloads the card's balance from the database when a broadcast carries a balance request type for
 * the card's own SIM slot. A missing "simSlot" extra defaults to the card's slot and so always
 * matches. A missing "type" becomes -1 and is judged by isBalanceRequest.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.velvevo.dr.tariff.fragment.MainInfoCard;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class UssdBalanceReceiver extends BroadcastReceiver {

	final MainInfoCard card;

	public UssdBalanceReceiver(MainInfoCard card) {
		this.card = card;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		int type = intent.getIntExtra("type", -1);
		int simSlot = intent.getIntExtra("simSlot",
				MainInfoCard.getSimSlot(card));

		if (MainInfoCard.getSimSlot(card) == simSlot &&
				UssdRequestManager.isBalanceRequest(type)) {
			card.getBalanceFromDB(false, simSlot);
		}

	}

}
