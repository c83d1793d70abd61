/*
 * Fragment task that writes the blacklist numbers to the database for the current SIM slot, flags
 * three cache areas through notifyCacheChange, then removes the given rows from the adapter and
 * dismisses the dialog. doInBackground and onSafePostExecute only forward to the two named
 * methods, so the database work comes before the list update.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.fragment.StatisticsCallsFragment;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicGeneralRecyclerAdapter;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class DeleteBlacklistTask extends FragmentAsyncTask {
    final StatisticsCallsFragment fragment;
    final ArrayList numbers;
    final GraphicGeneralRecyclerAdapter adapter;
    final ArrayList items;
    final Dialog dialog;

    /**
     * source goes to the superclass, while fragment supplies the activity used for database and
     * preference access.
     */
    public DeleteBlacklistTask(StatisticsCallsFragment fragment, Fragment source, ArrayList numbers, GraphicGeneralRecyclerAdapter adapter, ArrayList items, Dialog dialog) {
        super(source);
        this.fragment = fragment;
        this.numbers = numbers;
        this.adapter = adapter;
        this.items = items;
        this.dialog = dialog;
    }

    protected Void deleteBlacklistNumbers(Void... params) {
        DatabaseUpdater databaseUpdater = DatabaseUpdater.getInstance(fragment.getActivity());
        int slot = PersonalInfoPreferences.getInstance(fragment.getActivity()).getSimSwitcherSlot();
        databaseUpdater.updateBlackList(numbers, slot);

        // The Lk, Call and Sms caches are each flagged only after updateBlackList returns.
        CachePreferences preferences = CachePreferences.getInstance(fragment.getActivity());
        preferences.notifyCacheChange(CachePreferences.Notification.Lk);
        preferences.notifyCacheChange(CachePreferences.Notification.Call);
        preferences.notifyCacheChange(CachePreferences.Notification.Sms);
        return null;
    }

    /**
     * Receives the null returned by the work step. The adapter rows removed come from items, while
     * the database update used numbers.
     */
    protected void onDeleteFinished(Void aVoid) {
        adapter.deleteItems(items);
        dialog.dismiss();
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return deleteBlacklistNumbers();
    }


    @Override
    protected void onSafePostExecute(Object result) {
        onDeleteFinished((Void) result);
    }
}
