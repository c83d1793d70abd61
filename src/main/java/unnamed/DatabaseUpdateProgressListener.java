/*
 * Maps an updater's 0–100 progress into the task's current window; for example, 50 with offset 120
 * and scale 80 publishes 160.
 */
package unnamed;

import ru.velvevo.dr.tariff.database.UpdateCallback;

class DatabaseUpdateProgressListener implements UpdateCallback
{

    final DatabaseUpdateTask task;

    DatabaseUpdateProgressListener(DatabaseUpdateTask task){

        this.task = task;
    }

    @Override
    public void onProgressUpdate(int progress)
    {
        task.publishProgressValue(task.progressOffset + progress * task.progressScale / 100);
    }
}
