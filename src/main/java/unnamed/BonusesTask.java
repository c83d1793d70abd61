/*
 * Loads a bonus summary and then a bonus list for one SIM in the background, and records them on
 * the getter and in preferences. requestBonuses moves message through loading states and publishes
 * each one, which handleProgress forwards to the callback. The list is requested only after the
 * summary request succeeds. handleResult runs on completion: on Ok it stores the data, the
 * personal-cabinet availability and the update time; on ErrorLKNotAvailable it marks the cabinet
 * unavailable. Any other code changes no state, and the code is then reported to the callback.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesGetter.Bonuses;
import ru.velvevo.dr.tariff.server.BonusesListItem;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$PersonalCabinetRequestResult;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class BonusesTask extends ParallelAsyncTask {
    final BonusesGetter getter;
    private ArrayList<BonusesListItem> bonusesList = new ArrayList<BonusesListItem>();
    /**
     * Null until the summary request succeeds; handleResult checks for null before reading
     * isActive.
     */
    private Bonuses bonuses;
    private CharSequence message;
    private final Context context;

    public BonusesTask(BonusesGetter getter_, Context context) {
        getter = getter_;
        message = context.getString(R.string.message_dataloading);
        this.context = context;
    }

    private void saveBonuses(ArrayList<BonusesListItem> bonusesList) {
        BonusesGetter.getPreferences(getter).putSerializableObject("bonuses" + BonusesGetter.getSimSerialNumber4(getter), bonusesList);
        // All three keys carry the SIM serial, so the cached list, the summary and the
        // availability flag are kept separately for each SIM.
        BonusesGetter.getPreferences(getter).putSerializableObject("bonuses_count" + BonusesGetter.getSimSerialNumber4(getter), bonuses);
        BonusesGetter.getPreferences(getter).putBoolean("bonuses_lk_available" + BonusesGetter.getSimSerialNumber4(getter), true);
        BonusesGetter.setDownloadedData(getter, bonusesList);
        BonusesGetter.setBonusesData(getter, bonuses);
    }

    public CharSequence getMessage() {
        return message;
    }

    protected PersonalCabinetResultCode requestBonuses(Void... unused) {
        publishProgress(new Integer[0]);
        if (!HttpsServer.isInternetAvailable(context)) {
            message = "Проверьте наличие интернета";
            publishProgress(new Integer[0]);
            return PersonalCabinetResultCode.ErrorNoConnection;
        }

        HttpsServer server = HttpsServer.getServer(context);

        if (server == null) {
            message = context.getString(R.string.error_loadbonuses);
            publishProgress(new Integer[0]);
            return PersonalCabinetResultCode.ErrorConnection;
        }

        message = context.getString(R.string.message_bonuses_loading);
        publishProgress(new Integer[0]);

        // The first non-Ok code is returned; for example, summary Ok but list failing leaves
        // bonuses set and the list empty, and handleResult then saves nothing.
        HttpsServer$PersonalCabinetRequestResult bonusRequestResult = server.requestBonuses(BonusesGetter.getSimSlot(getter));

        if (bonusRequestResult.result == PersonalCabinetResultCode.Ok) {
            bonuses = (Bonuses) (bonusRequestResult.content);

            HttpsServer$PersonalCabinetRequestResult bonusesListRequestResult = server.requestBonusesList(BonusesGetter.getSimSlot(getter));

            if (bonusesListRequestResult.result == PersonalCabinetResultCode.Ok) {
                bonusesList = (ArrayList<BonusesListItem>) (bonusesListRequestResult.content);
                publishProgress(new Integer[0]);
                return PersonalCabinetResultCode.Ok;
            }

            return bonusesListRequestResult.result;
        }

        return bonusRequestResult.result;
    }

    protected void handleResult(PersonalCabinetResultCode result) {
        ArrayList<BonusesListItem> bonusesList = this.bonusesList;

        if (result == PersonalCabinetResultCode.Ok) {
            // Data is written to preferences only when the summary is present and active;
            // otherwise it goes only to the getter's fields and any cached values stay as they
            // were.
            if (bonuses != null && bonuses.isActive) {
                saveBonuses(bonusesList);
            } else {
                BonusesGetter.setDownloadedData(getter, bonusesList);
                BonusesGetter.setBonusesData(getter, bonuses);
            }

            BonusesGetter.setLkAvailable(getter, true);
            // The time is stored as epoch milliseconds in preferences and as a Date on the getter,
            // each from its own clock read.
            BonusesGetter.getPreferences(getter).putLong("bonuses_update_date" + BonusesGetter.getSimSerialNumber4(getter), System.currentTimeMillis());
            BonusesGetter.setUpdateDate(getter, new Date(System.currentTimeMillis()));
            BonusesGetter.setDataDownloaded(getter, true);
        } else if (result == PersonalCabinetResultCode.ErrorLKNotAvailable) {
            BonusesGetter.setLkAvailable(getter, false);
            BonusesGetter.getPreferences(getter).putBoolean("bonuses_lk_available" + BonusesGetter.getSimSerialNumber4(getter), false);
        }

        // The callback is skipped if the reference no longer holds one.
        if (BonusesGetter.getCallback(getter).get() != null) {
            ((PersonalCabinetRequestCallback) BonusesGetter.getCallback(getter).get()).onPostExecute(result);
        }
    }

    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (BonusesGetter.getCallback(getter).get() != null) {
            ((PersonalCabinetRequestCallback) BonusesGetter.getCallback(getter).get()).onProgressUpdate(message);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestBonuses();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((PersonalCabinetResultCode) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        handleProgress((Integer[]) values);
    }
}
