/*
 * Runs a full server synchronization for the context on whatever thread executes this runnable.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.server.HttpsServer;

/**
 * Запускает синхронизацию с сервером.
 */
public final class ServerSyncRunnable implements Runnable {
    final Context context;
    public ServerSyncRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        HttpsServer.getServer(context).syncronize(context);
    }
}
