/*
 * For each active SIM slot, in the order returned, it activates the bonus program and handles a
 * password change. After the loop it sends the banners form response, syncs events and then sends
 * support feedbacks. Everything runs in that order on the thread that runs it.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class SimSlotsSyncRunnable implements Runnable {

    final MainServiceActivity activity;
    
    public SimSlotsSyncRunnable(MainServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {        
        Context context = activity.getApplicationContext();
        final int[] slots = TelephonyWrapper.getInstance(context).getActiveSimSlots();
        // With no active slots the loop does nothing, but the server calls and the feedback
        // sending still run.
        for (final int slot : slots) {
            MainServiceActivity.activateBonusProgram(activity, slot);
            // Both calls for one slot finish before the next slot starts.
            MainServiceActivity.handlePasswordChangedFromActivity(activity, slot);
        }

        HttpsServer server = HttpsServer.getServer(context);
        server.sendBannersFormResponse();
        server.syncronizeEvents();

        MainServiceActivity.sendSupportFeedbacksFromActivity(activity, context);
    }

}
