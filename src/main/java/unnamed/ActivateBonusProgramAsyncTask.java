/*
 * Runs a bonus-program activation request off the main thread and then updates the fragment's
 * views. doInBackground calls activateBonusProgram, which sends the request for the fragment's SIM
 * slot and, when it succeeds, saves a per-slot preference flag saying the request was sent.
 * onPostExecute passes the Boolean on to showActivationResult. The caller-supplied view is hidden
 * only on success, but on both outcomes the refresh layout is stopped and disabled and the view
 * re-enabled.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.fragment.BonusesNotEnabled;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class ActivateBonusProgramAsyncTask extends ParallelAsyncTask {

    final BonusesNotEnabled fragment;
    final PersonalInfoPreferences preferences;
    final View view;

    public ActivateBonusProgramAsyncTask(BonusesNotEnabled fragment, PersonalInfoPreferences preferences, View view) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.view = view;
    }

    /**
     * Returns false without contacting the server when the fragment has no activity, so a task
     * that outlives its screen sends nothing and stores nothing.
     */
    protected Boolean activateBonusProgram(Void... params) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        boolean result = HttpsServer.getServer(activity).sendActivateBonusProgram(BonusesNotEnabled.getSimSlot(fragment));
        if (result) {
            preferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer,
                    BonusesNotEnabled.getSimSlot(fragment), true);
            return true;
        }
        return false;
    }

    protected void showActivationResult(Boolean activated) {
        if (activated) {
            view.setVisibility(View.GONE);
            BonusesNotEnabled.getStatusText(fragment).setText("Бонусная программа подключается");
            BonusesNotEnabled.getDescriptionText(fragment).setText("Запрос отправлен. Дождитесь оповещения " +
                    "оператора и возвращайтесь в приложение.");
        }
        // These steps run whatever the outcome, so a failed request still stops the spinner and
        // gives the view back its enabled state.
        BonusesNotEnabled.getRefreshLayout(fragment).setRefreshing(false);
        BonusesNotEnabled.getRefreshLayout(fragment).setEnabled(false);
        view.setEnabled(true);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return activateBonusProgram();
    }

    @Override
    protected void onPostExecute(Object result) {
        showActivationResult((Boolean) result);
    }
}
