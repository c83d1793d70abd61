/*
 * Writes Lk item changes, and optionally the black list, to the database for the fragment's active
 * SIM slot in the background, then marks the matching caches as changed. On completion it removes
 * the written items from the fragment's Lk list, removes duplicate date headers and gives the list
 * to the adapter. It dismisses the dialog last.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Set;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class LkUpdateTask extends FragmentAsyncTask {
    final ArrayList lkItems;
    final ArrayList blackListItems;
    final Set removedKeys;
    final boolean updateBlackList;
    final Dialog dialog;
    final StatisticsCostsFragment fragment;

    public LkUpdateTask(StatisticsCostsFragment fragment, Fragment taskFragment, boolean updateBlackList, ArrayList blackListItems, ArrayList lkItems, Set removedKeys, Dialog dialog) {
        super(taskFragment);
        this.fragment = fragment;
        this.updateBlackList = updateBlackList;
        this.blackListItems = blackListItems;
        this.lkItems = lkItems;
        this.removedKeys = removedKeys;
        this.dialog = dialog;
    }

    protected Void updateData(Void... params) {
        DatabaseUpdater updater = DatabaseUpdater.getInstance(fragment.getActivity());
        CachePreferences preferences = CachePreferences.getInstance(fragment.getActivity());
        if (updateBlackList) {
            // Unlike the cost update, the black list write here is scoped to the active SIM slot.
            updater.updateBlackList(blackListItems, StatisticsCostsFragment.getActiveSimSlotFor(fragment));
            preferences.notifyCacheChange(CachePreferences.Notification.Lk);
            preferences.notifyCacheChange(CachePreferences.Notification.Call);
            preferences.notifyCacheChange(CachePreferences.Notification.Sms);
        }
        updater.updateLKData(lkItems, StatisticsCostsFragment.getActiveSimSlotFor(fragment));
        // The Lk cache is marked on every run, and a second time when the black list was changed
        // as well.
        preferences.notifyCacheChange(CachePreferences.Notification.Lk);
        return null;
    }

    protected void onUpdateComplete(Void result) {
        // List.remove matches by equality and ignores items that are absent, so stale entries
        // cause no error.
        for (ActivityLk activity : (ArrayList<ActivityLk>) this.lkItems) {
            StatisticsCostsFragment.getLkActivities(this.fragment).remove(activity);
        }
        if (updateBlackList) {
            StatisticsCostsFragment.removeDeletedNumbersFor(this.fragment, this.removedKeys);
        }
        // Header cleanup runs after all removals, so it sees the final list.
        StatisticsCostsFragment.removeDuplicateDateHeadersFor(this.fragment);
        StatisticsCostsFragment.getAdapter(this.fragment).setListLkData(StatisticsCostsFragment.getLkActivities(this.fragment));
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
