/*
 * Prepares a costs request for the active SIM slot in the background and sends it once the task
 * finishes. doInBackground only builds the UserCostsGetter and installs an OptimizerCostsCallback
 * on the fragment. onPostExecute then calls requestBalance with that same callback. The two steps
 * share state through the costsGetter field and the fragment.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.fragment.OptimizerSlidesFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.UserCostsGetter;

public class OptimizerCostsTask extends ParallelAsyncTask<Void, Void, Void> {

    UserCostsGetter costsGetter;
    final OptimizerSlidesFragment fragment;

    public OptimizerCostsTask(OptimizerSlidesFragment optimizerSlidesFragment) {
        this.fragment = optimizerSlidesFragment;
    }

    protected Void loadCosts(Void... voids) {
        FragmentActivity activity = fragment.getActivity();
        // If the fragment has lost its activity, costsGetter stays null and handleResult sends no
        // request.
        if (activity != null) {
            costsGetter = UserCostsGetter.getInstance(
                    activity, PersonalInfoPreferences.getInstance(fragment.getActivity()).getActiveSimSlot());
            OptimizerSlidesFragment.setRequestCallback(fragment, new OptimizerCostsCallback(this));
        }
        return null;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
        if (costsGetter != null)
            costsGetter.requestBalance(OptimizerSlidesFragment.getRequestCallback(fragment));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadCosts(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }
}
