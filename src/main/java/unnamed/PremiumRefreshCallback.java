/*
 * Finishes a refresh on the options screen shown without premium. It stops the refreshing state,
 * updates the summary on success and otherwise reports the error.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.OptionsWithoutPremium;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class PremiumRefreshCallback implements PersonalCabinetRequestCallback {
    final OptionsWithoutPremium premium;

    public PremiumRefreshCallback(OptionsWithoutPremium premium) {
        this.premium = premium;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode resultCode) {
        // Nothing is touched once the fragment has no view or activity.
        if ((premium.getView() == null) || (premium.getActivity() == null))
            return;

        OptionsWithoutPremium.getRefreshLayout(premium).setRefreshing(false);

        if (resultCode == PersonalCabinetResultCode.Ok) {
            OptionsWithoutPremium.updateSummaryOf(premium);
        } else {
            // When showError did not handle the code, its message goes to a snackbar; when it did,
            // the premium button is hidden unless the error was no connection.
            if (!HttpsServer.showError(premium.getActivity(), premium.getView(), resultCode)) {
                SnackbarWrapper.make(premium.getView(), resultCode.getMessage(), 20000).show();
            } else {
                if (resultCode != PersonalCabinetResultCode.ErrorNoConnection)
                    OptionsWithoutPremium.getPremiumButton(premium).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressUpdate(CharSequence message) {
    }
}
