/*
 * Runs the import of phone, call and SMS data on a background thread, then refreshes traffic
 * counters, starts background work and begins server sync. Each import step is guarded by a
 * preference flag that is set only after that step returns, so a step finished on an earlier run
 * is skipped. Progress is reported on a 0–200 scale: the phone step fills 0–100, calls fill
 * 100–120 and SMS fills 120–200. One shared listener rescales each updater's own 0–100 reports
 * through progressOffset and progressScale. Progress and completion go to an optional callback.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.UpdateCallback;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.TrafficLogger;

public class DatabaseUpdateTask extends ParallelAsyncTask<Void, Integer, Void>
{
    final DrTariff_CollectUserInfo_Activity activity;

    // Прогресс обновления базы данных [0; 100]
    // отображается в диапозоне [progressOffset; progressOffset + progressScale]
    int progressOffset = 0;
    /**
     * The listener multiplies before it divides in integers, so in the calls window (scale 20) a
     * report of 33 becomes 100 + 660/100 = 106.
     */
    int progressScale = 100;

    /**
     * The listener is built with this, so at each report it reads whatever offset and scale are
     * current.
     */
    @SuppressWarnings("CanBeFinal")
    private UpdateCallback updateCallback = new DatabaseUpdateProgressListener(this);

    DrTariff_CollectUserInfo_Activity.DatabaseUpdateAsyncTaskCallback callback;

    public DatabaseUpdateTask(DrTariff_CollectUserInfo_Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Must be called before each updater call so that the step's reports land in its own window.
     */
    private void setProgressRange(int offset, int scale)
    {
        progressOffset = offset;
        progressScale = scale;
    }

    // доступ к publishProgress для слушателя прогресса
    void publishProgressValue(int value)
    {
        publishProgress(value);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            //устанавливаем фоновый приоритет для потока
            int threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
            // THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9,
            // slightly above plain background; the saved value is restored at the end.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            Context context = activity;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            CustomRequestTuner.createCache(context);

            publishProgress(0);

            DatabaseUpdater updater = DatabaseUpdater.getInstance(context.getApplicationContext());

            if (!preferences.getBoolean("isPhonesTableUpdated", false))
            {
                setProgressRange(0, 100);
                updater.createPhoneHash(updateCallback);
                preferences.edit().putBoolean("isPhonesTableUpdated", true).apply();
            }
            // Published even when the phone step was skipped, so the display jumps to the end of
            // that window.
            publishProgress(100);

            if (!preferences.getBoolean("isCallsDatabaseUpdated", false))
            {
                setProgressRange(100, 20);
                updater.updateCallsDatabaseWithoutProcessing(updateCallback);
                preferences.edit().putBoolean("isCallsDatabaseUpdated", true).apply();
            }

            if (!preferences.getBoolean("isSmsDatabaseUpdated", false))
            {
                setProgressRange(120, 80);
                updater.updateSMSDatabaseWithoutProcessing(updateCallback);
                preferences.edit().putBoolean("isSmsDatabaseUpdated", true).apply();
            }
            // Marks the end of the import part of the scale, whichever steps actually ran.
            publishProgress(200);

            TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
            ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // With no active network, the traffic logger falls back to the first active SIM slot.
            if (networkInfo != null)
            {
                int simSlotOfInternetConnection = telephonyWrapper.getSimSlotOfInternetConnection(networkInfo);
                TrafficLogger trafficLogger = new TrafficLogger(context, simSlotOfInternetConnection);
                trafficLogger.updateTraffic();
            } else
            {
                TrafficLogger trafficLogger = new TrafficLogger(context, telephonyWrapper.getActiveSimSlots()[0]);
                trafficLogger.updateTraffic();
            }

            DrTariff.initializeBackgroundActivity(context);

            // синхронизируемся с сервером в отдельном потоке
            HttpsServer.syncronizeWithServerAsync(context);

            android.os.Process.setThreadPriority(threadPriority);
        } catch (OutOfMemoryError exc)
        {
            System.gc();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // Runs once doInBackground returns, including after the OutOfMemoryError branch.
        if (callback != null) callback.onPostExecute();
    }

    public void setCallback(DrTariff_CollectUserInfo_Activity.DatabaseUpdateAsyncTaskCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        if (callback != null)
            callback.onProgressUpdate(values[0]);
    }
}
