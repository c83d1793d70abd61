/*
 * Syncs personal cabinet statistics for the suspicious details screen over a given period.
 * fetchStatistics repeats syncLkStatistics while the server answers OkNeedNewRequest and publishes
 * each such answer. applyProgress then reloads the shown data and posts DetailsRefreshStarter to
 * show the spinner. The final code goes to applyResult.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousDetails;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class SuspiciousDetailsLoadTask extends FragmentAsyncTask {
    final StatisticsCostsSuspiciousDetails details;
    final int period;

    public SuspiciousDetailsLoadTask(StatisticsCostsSuspiciousDetails details, Fragment parentFragment, int period) {
        super(parentFragment);
        this.details = details;
        this.period = period;
    }

    /**
     * With no activity, no server call is made and ErrorNoConnection is returned. For example,
     * answers OkNeedNewRequest, OkNeedNewRequest, Ok give two progress updates and a final Ok.
     */
    protected PersonalCabinetResultCode fetchStatistics(Void... params) {
        FragmentActivity activity = details.getActivity();
        if(activity != null) {
            HttpsServer server = HttpsServer.getServer(activity);
            PersonalCabinetResultCode result;
            // keep syncing while the server asks for another request
            while((result = server.syncLkStatistics(period).result) == PersonalCabinetResultCode.OkNeedNewRequest)
                publishProgress(new PersonalCabinetResultCode[]{result});
            return result;
        } else
            return PersonalCabinetResultCode.ErrorNoConnection;
    }

    protected void applyResult(PersonalCabinetResultCode result) {
        if(result == PersonalCabinetResultCode.Ok) {
            // Passes true, unlike the false passed for each intermediate progress update. Any code
            // other than Ok leaves the screen unchanged.
            details.onDataLoad(true);
        }
    }
    
    protected void applyProgress(PersonalCabinetResultCode... values) {
        details.onDataLoad(false);
        // Posting to the layout defers setRefreshing until the view's message queue runs the
        // Runnable.
        StatisticsCostsSuspiciousDetails.getRefreshLayout(details).post(new DetailsRefreshStarter(this));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchStatistics();
    }

    @Override
    protected void onSafePostExecute(Object result) {
        applyResult((PersonalCabinetResultCode) result);
    }

    @Override
    protected void onSafeProgressUpdate(Object[] values) {
        applyProgress((PersonalCabinetResultCode[]) values);
    }
}
