/*
 * Adds numbers to the black list in the background, then removes the matching rows from the list
 * on screen. updateBlackList stores the numbers for the SIM chosen in the SIM switcher and flags
 * the Lk, Call and Sms caches as changed. applyUpdate then deletes the given items from the
 * adapter and dismisses the dialog. Database, preferences and cache are all reached through the
 * fragment's activity.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.fragment.StatisticsSmsFragment;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicGeneralRecyclerAdapter;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class UpdateBlackListTask extends FragmentAsyncTask {
    final StatisticsSmsFragment fragment;
    final ArrayList numbers;
    final GraphicGeneralRecyclerAdapter adapter;
    final ArrayList items;
    final Dialog dialog;

    public UpdateBlackListTask(StatisticsSmsFragment fragment, Fragment parentFragment, ArrayList numbers, GraphicGeneralRecyclerAdapter adapter, ArrayList items, Dialog dialog) {
        super(parentFragment);
        this.fragment = fragment;
        this.numbers = numbers;
        this.adapter = adapter;
        this.items = items;
        this.dialog = dialog;
    }

    protected Void updateBlackList(Void... params) {
        DatabaseUpdater database = DatabaseUpdater.getInstance(fragment.getActivity());
        PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(fragment.getActivity());
        // The unary plus has no effect, so simSlot is the switcher slot exactly as stored.
        int simSlot = + personalInfo.getSimSwitcherSlot();
        database.updateBlackList(numbers, simSlot);
        CachePreferences cache = CachePreferences.getInstance(fragment.getActivity());
        // The caches are notified only after the numbers have been written to the database.
        cache.notifyCacheChange(CachePreferences.Notification.Lk);
        cache.notifyCacheChange(CachePreferences.Notification.Call);
        cache.notifyCacheChange(CachePreferences.Notification.Sms);
        return null;
    }

    protected void applyUpdate(Void value) {
        // Runs on the UI thread after the background write, so rows disappear only once the black
        // list is saved.
        adapter.deleteItems(items);
        dialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateBlackList();
    }

    @Override
    protected void onSafePostExecute(Object result) {
        applyUpdate((Void) result);
    }
}
