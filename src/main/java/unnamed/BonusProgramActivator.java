/*
 * Sends a request to activate one bonus program and, when the server call reports success, records
 * in per-SIM preferences that the request for this program id was sent.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.fragment.PremiumFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class BonusProgramActivator implements Runnable {
    final PremiumFragment fragment;
    final Context context;
    final int bonusProgramId;
    final PersonalInfoPreferences preferences;

    public BonusProgramActivator(PremiumFragment fragment, Context context, int bonusProgramId, PersonalInfoPreferences preferences) {
        this.fragment = fragment;
        this.context = context;
        this.bonusProgramId = bonusProgramId;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        // A false result leaves the flag unset, so run only ever writes the flag after a
        // successful send.
        if (HttpsServer.getServer(context).sendActivateBonusProgram(bonusProgramId))
            preferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, bonusProgramId, true);
    }
}
