/*
 * Passes progress on to a wrapped callback after mapping 0 to 20 onto 15 to 30. Nothing is sent
 * when there is no wrapped callback.
 */
package unnamed;

import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.UpdateCallback;

public class OffsetScaledUpdateCallback
        implements UpdateCallback
{
    final DatabaseUpdater updater;
    final UpdateCallback callback;

    public OffsetScaledUpdateCallback(DatabaseUpdater updater, UpdateCallback callback)
    {
        this.updater = updater;
        this.callback = callback;
    }

    public void onProgressUpdate(int progress)
    {
        if(callback != null)
            callback.onProgressUpdate((progress * 15) / 20 + 15);
    }
}
