/*
 * Does the same locked personal-info step as PersonalInfoSendRunnable, then sends the banners form
 * response and syncs banners into the database. It logs start, the banner phase and stop under one
 * tag.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

/**
 * Используется для синхронизации данных о пользователе с сервером, а также для выполения запроса к серверу на получение баннеров.
 */
public final class PersonalInfoSyncRunnable implements Runnable {
    final Context context;
    public PersonalInfoSyncRunnable(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        DrTariff.writeLog("sendPersonalInfoAsyncAndRequestBanners", "start");
        // The thread runs at maximum priority for the whole task and is set to NORM_PRIORITY at
        // the end, not back to its earlier value.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        HttpsServer server = HttpsServer.getServer(context);
        synchronized (server.publicLock) {
            if (!PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.Sync)) {
                server.sendPersonalInfo(context);
                server.syncCustomRequests();
            }
        }

        // The banner steps run outside the lock and whatever the Sync flag says.
        DrTariff.writeLog("sendPersonalInfoAsyncAndRequestBanners", "banners_begin");
        server.sendBannersFormResponse();
        server.syncronizeBanners(DatabaseInterface.getInstance(context));

        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        DrTariff.writeLog("sendPersonalInfoAsyncAndRequestBanners", "stop");
    }
}
