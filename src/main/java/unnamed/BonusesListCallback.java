/*
 * Handles the end of a bonuses-list request, but only for a fragment that still has a view and an
 * activity and is not hidden; otherwise it does nothing. It calls completeRefresh, then on Ok
 * updates the title and data and redraws the options adapter.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.BonusesList;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class BonusesListCallback implements PersonalCabinetRequestCallback {

    final BonusesList list;

    public BonusesListCallback(BonusesList list) {
        this.list = list;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode result) {
        if (list.getView() == null || list.getActivity() == null || list.isHidden()) {
            return;
        }
        list.completeRefresh();
        if (result == PersonalCabinetResultCode.Ok) {
            BonusesList.updateTitleAndData(list);
            BonusesList.getOptionsAdapter(list).notifyDataSetChanged();
        } else {
            // Falls back to a snackbar with the result's message when showError returns false; a
            // true return leaves the adapter untouched.
            if (!HttpsServer.showError(list.getActivity(), list.getView(), result)) {
                BonusesList.getOptionsAdapter(list).notifyDataSetChanged();
                SnackbarWrapper.make(list.getView(), result.getMessage(), 20000).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(CharSequence name) {

    }
}
