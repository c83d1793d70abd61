/*
 * Passes progress on to a wrapped callback after scaling 0 to 25 down to 0 to 15. Nothing is sent
 * when there is no wrapped callback.
 */
package unnamed;

import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.UpdateCallback;

public class ScaledUpdateCallback
        implements UpdateCallback
{
    final DatabaseUpdater updater;
    final UpdateCallback callback;

    public ScaledUpdateCallback(DatabaseUpdater updater, UpdateCallback callback)
    {
        this.updater = updater;
        this.callback = callback;
    }

    public void onProgressUpdate(int progress)
    {
        if(callback != null)
            callback.onProgressUpdate((progress * 15) / 25);
    }
}
