/*
 * Runs a FillerTask on ParallelAsyncTask: background work goes to task.doInBackground, and its
 * result goes back to task.onPostExecute when the task completes.
 */
package unnamed;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.graphic.FillerTask;

public class FillerTaskAdapter extends ParallelAsyncTask
{
    final FillerTask task;

    public FillerTaskAdapter(FillerTask _task)
    {
        task = _task;
    }

    protected Object runTask(Void... params)
    {
        return task.doInBackground(params);
    }

    // Callbacks

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The cast needs the arguments array passed at execute time to really be a Void[], or it
        // throws ClassCastException.
        return FillerTaskAdapter.this.runTask((Void[])params);
    }

    @Override
    protected void onPostExecute(Object data)
    {
        FillerTaskAdapter.this.task.onPostExecute(data);
    }
}
