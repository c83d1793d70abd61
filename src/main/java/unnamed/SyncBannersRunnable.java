/*
 * Sends the banners form response and then synchronizes events, using the server for the
 * activity's application context. The body is the same as in SyncEventsRunnable.
 */
package unnamed;

import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class SyncBannersRunnable implements Runnable {

    final MainServiceActivity activity;
    public SyncBannersRunnable(MainServiceActivity activity) {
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
