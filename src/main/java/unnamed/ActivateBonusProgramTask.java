/*
 * Sends the bonus-program activation request for the fragment's SIM slot on whatever thread runs
 * it, with no UI update. When the server call returns true it saves a per-slot flag that the
 * request was sent. It exits silently, sending nothing, if the fragment has no activity.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.fragment.BonusesBeeline;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class ActivateBonusProgramTask implements Runnable {

    final BonusesBeeline beeline;
    final PersonalInfoPreferences preferences;

    public ActivateBonusProgramTask(BonusesBeeline beeline, PersonalInfoPreferences preferences) {
        this.beeline = beeline;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        FragmentActivity activity = beeline.getActivity();
        if (activity == null) {
            return;
        }
        boolean result = HttpsServer.getServer(activity).sendActivateBonusProgram(BonusesBeeline.getSimSlot(beeline));
        if (result) {
            preferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer,
                    BonusesBeeline.getSimSlot(beeline), true);
        }
    }
}
