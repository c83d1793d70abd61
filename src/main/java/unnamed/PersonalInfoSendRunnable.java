/*
 * Sends the user's personal info and syncs custom requests on the calling thread, but only while
 * the Sync preference is false.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

/**
 * Используется для отправки данных о пользователе на сервер.
 */
public final class PersonalInfoSendRunnable implements Runnable {
    final Context context;
    public PersonalInfoSendRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        HttpsServer server = HttpsServer.getServer(context);
        // Holding server.publicLock makes the flag check and the send one step for all code that
        // locks the same object, such as PersonalInfoSyncRunnable.
        synchronized (server.publicLock) {
            if (!PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.Sync)) {
                server.sendPersonalInfo(context);
                server.syncCustomRequests();
            }
        }
    }
}
