/*
 * Syncs personal cabinet statistics for the non-premium suspicious screen over a given period.
 * fetchStatistics repeats syncLkStatistics while the server answers OkNeedNewRequest and publishes
 * each of those answers. applyProgress then reloads the screen and posts
 * WithoutPremiumRefreshStarter to show the spinner. The final code decides, in applyResult,
 * whether the order button is shown.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousWithoutPremium;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class WithoutPremiumLoadTask extends FragmentAsyncTask {
    final StatisticsCostsSuspiciousWithoutPremium fragment;
    final int period;

    public WithoutPremiumLoadTask(StatisticsCostsSuspiciousWithoutPremium fragment, Fragment parentFragment, int period) {
        super(parentFragment);
        this.fragment = fragment;
        this.period = period;
    }

    /**
     * With no activity, returns ErrorNoConnection without contacting the server.
     */
    protected PersonalCabinetResultCode fetchStatistics(Void... params) {
        FragmentActivity activity = fragment.getActivity();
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

    /**
     * There are three outcomes. Ok reloads the data and shows the order button. ErrorNoConnection,
     * which includes a detached fragment, leaves the button as it was. Any other code hides the
     * button.
     */
    protected void applyResult(PersonalCabinetResultCode result) {
        if(result == PersonalCabinetResultCode.Ok) {
            fragment.onDataLoad(true);
            StatisticsCostsSuspiciousWithoutPremium.getOrderButton(fragment).setVisibility(View.VISIBLE);
        } else if(result != PersonalCabinetResultCode.ErrorNoConnection) {
            StatisticsCostsSuspiciousWithoutPremium.getOrderButton(fragment).setVisibility(View.GONE);
        }
    }
    
    protected void applyProgress(PersonalCabinetResultCode... values) {
        // Reloads with false for intermediate progress, while applyResult passes true after a
        // final Ok.
        fragment.onDataLoad(false);
        StatisticsCostsSuspiciousWithoutPremium.getRefreshLayout(fragment).post(new WithoutPremiumRefreshStarter(this));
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
