/*
 * Sends the banners form response and then synchronizes events, using the server for the
 * application context. The body is the same as in SyncBannersRunnable.
 */
package unnamed;

import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class SyncEventsRunnable implements Runnable {

    final MainServiceActivity activity;
    public SyncEventsRunnable(MainServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpsServer server = HttpsServer.getServer(activity.getApplicationContext());
        server.sendBannersFormResponse();
        // Runs only after the banners form response call has returned.
        server.syncronizeEvents();
    }

}
