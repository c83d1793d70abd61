/*
 * Activates the bonus program through MainServiceActivity for the SIM slot in the intent's
 * "simSlot" extra. If the extra is absent, slot 0 is used.
 */
package unnamed;

import android.content.Intent;

import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class SimSlotRunnable implements Runnable {

    final MainServiceActivity activity;
    final Intent intent;
    public SimSlotRunnable(MainServiceActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        MainServiceActivity.activateBonusProgram(activity, intent.getIntExtra("simSlot", 0));
    }

}
