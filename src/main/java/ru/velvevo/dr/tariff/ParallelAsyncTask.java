/*
 * Adds executeParallel to AsyncTask so a task runs on the shared thread pool and several tasks can
 * proceed at once; plain execute is used on platforms older than Honeycomb.
 */
package ru.velvevo.dr.tariff;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SuppressLint("NewApi")
    public ParallelAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        // A call from any thread other than the main one is reported to Crashlytics with a new
        // exception carrying its stack trace, and the task still starts.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Crashlytics.logException(new RuntimeException());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            execute(params);
        return this;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }
}
