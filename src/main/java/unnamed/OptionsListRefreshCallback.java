/*
 * Finishes a refresh of the options list. It completes the refresh state and, on success,
 * refilters and redraws the list; otherwise it shows the error.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.OptionsList;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class OptionsListRefreshCallback implements PersonalCabinetRequestCallback {
    final OptionsList optionsList;

    public OptionsListRefreshCallback(OptionsList optionsList) {
        this.optionsList = optionsList;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode resultCode) {
        // Skips all UI work if the fragment has lost its view or activity by the time the result
        // arrives.
        if ((optionsList.getView() == null) || (optionsList.getActivity() == null)) return;

        optionsList.completeRefresh();
        if (resultCode == PersonalCabinetResultCode.Ok) {
            OptionsList.filterItemsOf(optionsList);
            OptionsList.getAdapter(optionsList).notifyDataSetChanged();
        } else {
            // A false return from showError means the error was not handled there, so the list is
            // redrawn and the result code's own message is shown.
            if (!HttpsServer.showError(optionsList.getActivity(), optionsList.getView(), resultCode)) {
                OptionsList.getAdapter(optionsList).notifyDataSetChanged();
                SnackbarWrapper.make(optionsList.getView(), resultCode.getMessage(), 20000).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(CharSequence message) {
    }
}
