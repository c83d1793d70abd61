/*
 * Handles the end of a refresh of the active-bonuses list. It does nothing when the fragment has
 * no view, no activity or is hidden. Otherwise it calls completeRefresh; on Ok it reloads the
 * data, sets the adapter's empty-list text and redraws.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.BonusesActiveList;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class BonusesActiveListCallback implements PersonalCabinetRequestCallback {

    final BonusesActiveList list;

    public BonusesActiveListCallback(BonusesActiveList list) {
        this.list = list;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode result) {
        if (list.getView() == null || list.getActivity() == null || list.isHidden()) {
            return;
        }
        list.completeRefresh();
        if (result == PersonalCabinetResultCode.Ok) {
            BonusesActiveList.callLoadData(list);
            BonusesActiveList.getAdapter(list).setEmptyText("На данный момент у Вас нет активных бонусов");
            BonusesActiveList.getAdapter(list).notifyDataSetChanged();
        } else {
            // On any other result, HttpsServer.showError gets the first chance; only when it
            // returns false is the list redrawn and the result's own message shown in a snackbar.
            if (!HttpsServer.showError(list.getActivity(), list.getView(), result)) {
                BonusesActiveList.getAdapter(list).notifyDataSetChanged();
                SnackbarWrapper.make(list.getView(), result.getMessage(), 20000).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(CharSequence name) {

    }
}
