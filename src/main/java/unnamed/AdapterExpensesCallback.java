/*
 * Feeds a finished expenses download into the tariff list adapter, which reloads its tariffs,
 * stores the answer, redraws and then passes the answer and message on to its own callback.
 */
package unnamed;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;
import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;

public class AdapterExpensesCallback implements ExpensesCallback {
    final DrTariff_TariffListAdapter adapter;

    public AdapterExpensesCallback(DrTariff_TariffListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPostExecute(CharSequence msg, TariffPackGetter$Answer answer) {
        DrTariff_TariffListAdapter.reloadTariffs(adapter);
        DrTariff_TariffListAdapter.setLastAnswer(adapter, answer);
        adapter.notifyDataSetChanged();
        // Runs after the list has been told its data changed, so the adapter's callback sees the
        // refreshed tariffs.
        DrTariff_TariffListAdapter.getCallback(adapter).onDownloadComplete(answer, msg);
    }

    @Override public void onProgressUpdate(CharSequence msg) {  }
}
