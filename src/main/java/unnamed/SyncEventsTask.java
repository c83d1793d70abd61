/*
 * Synchronizes events with the server off the main thread, using the server instance obtained for
 * the activity's context; it returns no result and reports no progress.
 */
package unnamed;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class SyncEventsTask extends ParallelAsyncTask<Void, Void, Void>
{
    final DrTariff_CollectUserInfo_Activity activity;

    public SyncEventsTask(DrTariff_CollectUserInfo_Activity activity)
    {

        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        HttpsServer server = HttpsServer.getServer(activity);
        server.syncronizeEvents();

        return null;
    }
}
