/*
 * A Runnable that asks the server to activate the bonus program for one SIM slot. On success, it
 * records in personal preferences that the request for that slot was sent.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.fragment.PremiumOptimizerFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class BonusProgramActivator2 implements Runnable {

	final PremiumOptimizerFragment fragment;
	final Context context;
	final int simSlot;
	final PersonalInfoPreferences preferences;

	public BonusProgramActivator2(PremiumOptimizerFragment fragment,
								  Context context,
								  int simSlot,
								  PersonalInfoPreferences preferences) {

		this.fragment = fragment;
		this.context = context;
		this.simSlot = simSlot;
		this.preferences = preferences;
	}

	@Override
	public void run() {
		HttpsServer server = HttpsServer.getServer(context);

		boolean isRequestSentOnServerSuccessfully = server.sendActivateBonusProgram(simSlot);
		// When the send fails nothing is written, so the stored flag for that slot keeps whatever
		// value it had before.
		if(isRequestSentOnServerSuccessfully) {
			preferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot, true);
		}
	}
}
