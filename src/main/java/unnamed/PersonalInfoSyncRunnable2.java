/*
 * Runs a fixed sequence of server synchronizations, one after another on the thread that runs it:
 * personal info, custom requests, general sync and LK statistics. It then sends pending support
 * feedbacks through MainServiceActivity.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class PersonalInfoSyncRunnable2 implements Runnable {

    final MainServiceActivity activity;

    public PersonalInfoSyncRunnable2(MainServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every server call uses the application context rather than the activity object itself.
        Context context = activity.getApplicationContext();
        HttpsServer server = HttpsServer.getServer(context);
        server.sendPersonalInfo(context);
        server.syncCustomRequests();
        server.syncronize(context);
        server.syncronizeLKStatistics();
        // Runs only after all four server calls have returned.
        MainServiceActivity.sendSupportFeedbacksFromActivity(activity, context);
    }
}
