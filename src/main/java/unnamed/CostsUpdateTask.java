/*
 * Writes cost item changes, and optionally the black list, to the database in the background, then
 * marks the affected cache categories as changed. On the main side, it removes the written items
 * from the fragment's activity list, cleans up date headers and hands the list to the adapter. The
 * dialog passed in is dismissed only after the list has been updated.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Set;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class CostsUpdateTask extends FragmentAsyncTask {
    final ArrayList costItems;
    final ArrayList blackListItems;
    final Set removedKeys;
    final boolean updateBlackList;
    final Dialog dialog;
    final StatisticsCostsFragment fragment;

    public CostsUpdateTask(StatisticsCostsFragment fragment, Fragment taskFragment, boolean updateBlackList, ArrayList blackListItems, ArrayList costItems, Set removedKeys, Dialog dialog) {
        super(taskFragment);
        this.fragment = fragment;
        this.updateBlackList = updateBlackList;
        this.blackListItems = blackListItems;
        this.costItems = costItems;
        this.removedKeys = removedKeys;
        this.dialog = dialog;
    }

    protected Void updateData(Void... params) {
        DatabaseUpdater updater = DatabaseUpdater.getInstance(fragment.getActivity());
        CachePreferences preferences = CachePreferences.getInstance(fragment.getActivity());
        // A black list change also marks the Lk, Call and Sms caches, while Balance is marked on
        // every run.
        if (updateBlackList) {
            updater.updateBlackList(blackListItems);
            preferences.notifyCacheChange(CachePreferences.Notification.Lk);
            preferences.notifyCacheChange(CachePreferences.Notification.Call);
            preferences.notifyCacheChange(CachePreferences.Notification.Sms);
        }
        updater.updateCostsData(costItems);
        preferences.notifyCacheChange(CachePreferences.Notification.Balance);
        return null;
    }

    protected void onUpdateComplete(Void result) {
        // The items written to the database are the ones removed from the displayed list;
        // List.remove matches by equality and ignores items that are not present.
        for (Activity activity : (ArrayList<Activity>) this.costItems) {
            StatisticsCostsFragment.getActivities(this.fragment).remove(activity);
        }
        // removedKeys is used only when the black list was changed.
        if (updateBlackList) {
            StatisticsCostsFragment.removeDeletedNumbersFor(this.fragment, this.removedKeys);
        }
        // Runs after all removals, so duplicated date headers are cleaned before the adapter
        // receives the list.
        StatisticsCostsFragment.removeDuplicateDateHeadersFor(this.fragment);
        StatisticsCostsFragment.getAdapter(this.fragment).setListData(StatisticsCostsFragment.getActivities(this.fragment));
        dialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateData();
    }

    @Override
    protected void onSafePostExecute(Object result) {
        onUpdateComplete((Void)result);
    }
}
