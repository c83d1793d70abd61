/*
 * Base for work that builds a GraphicData value and passes it to onPostExecute, either inline on
 * the calling thread through execute1 or in the background through a FillerTaskAdapter. cancel and
 * getStatus forward to that executor and fall back to doing nothing and PENDING when there is
 * none.
 */
package ru.velvevo.dr.tariff.graphic;

import android.os.AsyncTask;
import android.os.Build;

import ru.velvevo.dr.tariff.ParallelAsyncTask;

import unnamed.FillerTaskAdapter;

public abstract class FillerTask<GraphicData> {

    public ParallelAsyncTask<Void, Void, GraphicData> executor;

    public void cancel(boolean cancel) {
        if (executor != null)
            executor.cancel(cancel);
    }

    public void execute1() {
        onPostExecute(doInBackground());
    }

    public void executeWithAsyncTask() {
        executor = new FillerTaskAdapter(this);
        // From Honeycomb on, the executor runs on the shared thread pool so several fillers can
        // work at once; older versions go through executeParallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            executor.executeParallel();
    }

    public AsyncTask.Status getStatus() {
        if (executor != null)
            return executor.getStatus();
        return AsyncTask.Status.PENDING;
    }

    /**
     * A task run inline through execute1 has no executor and is never cancelled.
     */
    public boolean isCancelled() {
        return executor != null && executor.isCancelled();
    }

    public abstract GraphicData doInBackground(Void... voids);

    public abstract void onPostExecute(GraphicData value);
}
