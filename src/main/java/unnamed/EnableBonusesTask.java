/*
 * Sends a request to enable the chosen bonuses and reports which ones the server did not enable.
 * requestEnableBonuses runs in the background. It logs an analytics event, sends the items for the
 * list's SIM slot, compares the reply with the request, triggers a new bonuses fetch and returns a
 * message. showResult then shows that message, completes the delete callback, updates the list's
 * title and data and starts a refresh. The FragmentAsyncTask base delivers results through
 * onSafePostExecute and onSafeProgressUpdate.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.BonusesList;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesListItem;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class EnableBonusesTask extends FragmentAsyncTask {

    final BonusesList list;
    final ArrayList<BonusesListItem> items;
    final EditRecyclerFragment.OnDeleteCallback callback;

    public EnableBonusesTask(BonusesList fragment, Fragment listener, ArrayList<BonusesListItem> items,
                             EditRecyclerFragment.OnDeleteCallback callback) {
        super(listener);
        this.list = fragment;
        this.items = items;
        this.callback = callback;
    }

    protected String requestEnableBonuses(Void... param) {
        FragmentActivity activity = list.getActivity();
        if (activity == null) {
            // A null result makes showResult skip the message, but it still completes the callback
            // and refreshes the list.
            return null;
        }
        publishProgress(new Void[0]);
        // Each name is followed by a semicolon, so items A and B give "A;B;". This string is
        // appended to the analytics parameter after the milliseconds elapsed since the list's
        // resume time.
        String bonusNames = "";
        for (BonusesListItem item: items) {
            bonusNames += item.name + ";";
        }
        FlurryEvents.writeEventWithParameter(list.getActivity(), "bonus_request",
                "time = "+ (System.currentTimeMillis() - BonusesList.getResumeTime(list))+"; "+bonusNames);
        ArrayList<BonusesListItem> bonuses = HttpsServer.getServer(activity).sendEnabledBonuses(items, BonusesList.getSimSlot(list));
        // A null reply counts as total failure: no items are compared, no new fetch is made and a
        // fixed error message is returned.
        if (bonuses == null) {
            return "Ошибка обработки запроса - бонусы не включены.";
        }

        // Items the server did not return count as not enabled. The reply goes into a HashSet and
        // every requested item missing from it is collected, which relies on BonusesListItem's
        // equals and hashCode. For example, a request of A, B, C with a reply of A, C leaves
        // result [B].
        ArrayList<BonusesListItem> result = new ArrayList<>();
        HashSet<BonusesListItem> set = new HashSet<>();
        for (BonusesListItem b: bonuses) {
            set.add(b);
        }
        for (BonusesListItem b: items) {
            if (!set.contains(b)) {
                result.add(b);
            }
        }

        String completeMessage;
        if (result.size() > 0) {
            // Names are quoted and comma-separated, so a result of B and D lists "B", "D" after
            // the prefix. An empty result gives the all-enabled message instead.
            StringBuilder b = new StringBuilder();
            for (BonusesListItem bonus: result) {
                if (b.length() > 0) {
                    b.append(", ");
                }
                b.append('\"').append(bonus.name).append("\"");
            }
            completeMessage = "Не включены следующие бонусы: "+b.toString();
        } else {
            completeMessage = "Все бонусы успешно включены.";
        }
        // Refetches bonuses for the same SIM slot with a null callback so the list's data can
        // reflect what the server now has enabled.
        BonusesGetter.getInstance(activity, BonusesList.getSimSlot(list)).requestBonuses(null);
        return completeMessage;
    }

    protected void updateProgress(Void... param) {

    }

    protected void showResult(String result) {
        FragmentActivity activity = list.getActivity();
        if (result != null) {
            if (list.getView() != null) {
                SnackbarWrapper.make(list.getView(), result, 20000).show();
            } else {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            }
        }
        callback.onDeleteComplete();
        BonusesList.updateTitleAndData(list);
        list.startRefresh();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestEnableBonuses();
    }

    @Override
    protected void onSafePostExecute(Object result) {
        showResult((String) result);
    }

    @Override
    protected void onSafeProgressUpdate(Object[] resources) {
        updateProgress((Void[]) resources);
    }
}
