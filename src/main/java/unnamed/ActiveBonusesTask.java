/*
 * Loads the list of active bonuses for one SIM in the background and caches it per SIM.
 * doInBackground runs requestActiveBonuses, which checks connectivity, gets the server and
 * requests the list for the getter's SIM slot. At each stage it sets message and calls
 * publishProgress, so handleProgress passes the current text to the callback. onPostExecute hands
 * the result code to handleResult, which saves the data only when the code is Ok. handleResult
 * then reports the code to the callback if one is still held.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.server.ActiveBonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesListItem;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$PersonalCabinetRequestResult;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class ActiveBonusesTask extends ParallelAsyncTask {
    /**
     * Source of the preferences, SIM serial, SIM slot and callback reference; its downloaded data
     * and availability are also set from here.
     */
    final ActiveBonusesGetter getter;
    private ArrayList<BonusesListItem> bonusesList = new ArrayList<BonusesListItem>();
    /**
     * Starts as true, so an Ok response that carries a list rather than a flag counts as
     * available.
     */
    private boolean bonusesAvailable = true;
    /**
     * Text passed to the callback on each progress update; it starts as the generic loading
     * message.
     */
    private CharSequence message;
    private final Context context;

    public ActiveBonusesTask(ActiveBonusesGetter getter_, Context context) {
        getter = getter_;
        message = context.getString(R.string.message_dataloading);
        this.context = context;
    }

    private void saveActiveBonuses(ArrayList<BonusesListItem> bonusesList, boolean bonusesAvailable) {
        // Keys get the SIM serial appended, so each SIM keeps its own cached list and flag; the
        // getter's in-memory copies are updated after both writes.
        ActiveBonusesGetter.getPreferences(getter).putSerializableObject("active_bonuses" + ActiveBonusesGetter.getSimSerialNumber3(getter), bonusesList);
        ActiveBonusesGetter.getPreferences(getter).putBoolean("active_bonuses_available" + ActiveBonusesGetter.getSimSerialNumber3(getter), bonusesAvailable);
        ActiveBonusesGetter.setDownloadedData(getter, bonusesList);
        ActiveBonusesGetter.setAvailable(getter, bonusesAvailable);
    }

    public CharSequence getMessage() {
        return message;
    }

    protected PersonalCabinetResultCode requestActiveBonuses(Void... unused) {
        // Shows the initial loading text before any network work starts.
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

        HttpsServer$PersonalCabinetRequestResult bonusesListRequestResult = server.requestActiveBonusesList(ActiveBonusesGetter.getSimSlot(getter));

        if (bonusesListRequestResult.result == PersonalCabinetResultCode.Ok) {
            // Ok content is either a Boolean flag or the list; with a flag the list stays the
            // initial empty one, and with a list the flag stays true.
            if (bonusesListRequestResult.content instanceof Boolean) {
                bonusesAvailable = (Boolean) (bonusesListRequestResult.content);
            } else {
                bonusesList = (ArrayList<BonusesListItem>) (bonusesListRequestResult.content);
            }

            publishProgress(new Integer[0]);
            return PersonalCabinetResultCode.Ok;
        }

        // A non-Ok server code returns without another progress update, so the message stays on
        // the bonuses-loading text.
        return bonusesListRequestResult.result;
    }

    protected void handleResult(PersonalCabinetResultCode result) {
        ArrayList<BonusesListItem> bonusesList = this.bonusesList;

        if (result == PersonalCabinetResultCode.Ok) {
            saveActiveBonuses(bonusesList, bonusesAvailable);
        }

        // The reference may no longer hold a callback, in which case the result is not reported
        // anywhere.
        if (ActiveBonusesGetter.getCallback(getter).get() != null) {
            ((PersonalCabinetRequestCallback) ActiveBonusesGetter.getCallback(getter).get()).onPostExecute(result);
        }
    }

    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (ActiveBonusesGetter.getCallback(getter).get() != null) {
            ((PersonalCabinetRequestCallback) ActiveBonusesGetter.getCallback(getter).get()).onProgressUpdate(message);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task parameters are not passed on.
        return requestActiveBonuses();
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
