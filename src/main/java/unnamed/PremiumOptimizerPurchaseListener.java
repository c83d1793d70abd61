/*
 * Handles the end of an in-app purchase started from the premium optimizer screen. A failure shows
 * a purchase or connection message, a payload that fails verification shows a token error, and a
 * verified purchase is logged and confirmed by a dialog chosen by SKU. For any verified purchase,
 * its original JSON becomes the fragment's purchase key and is added to the stored premium
 * purchase data unless already known. A service is then started to check in-app purchases.
 */
package unnamed;

import java.util.HashSet;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.PremiumOptimizerFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class PremiumOptimizerPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    final PremiumOptimizerFragment fragment;
    public PremiumOptimizerPurchaseListener(PremiumOptimizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // With no billing helper on the fragment, the result is dropped without any message.
        if (PremiumOptimizerFragment.getInAppHelper3(fragment) == null) return;

        if (result.isFailure()) {
            // The message tells a general purchase problem apart from a missing internet
            // connection.
            if (HttpsServer.isInternetAvailable(fragment.getActivity()))
                PremiumOptimizerFragment.alertMessage(fragment, fragment.getString(R.string.premium_purchase_problem));
            else
                PremiumOptimizerFragment.showAlertText(fragment, fragment.getString(R.string.premium_internet_connection_problem));
        } else if (!PremiumOptimizerFragment.verifyPurchasePayload(fragment, info)) {
            PremiumOptimizerFragment.showAlertDialog(fragment, fragment.getString(R.string.premium_token_problem));
        } else {
            // The SKU is compared with the unlimited and yearly SKUs held in preferences. Each
            // match writes an analytics event named after the SKU plus "_transaction" with the raw
            // purchase JSON, records a premium event and shows its own dialog.
            if (info.getSku().equals(PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku))) {
                FlurryEvents.writePrioritizedEventWithParameter(fragment.getActivity(), PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku) + "_transaction",
                        "enabled; " + PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku) + ", data = " + info.getOriginalJson());
                DrTariff.writePremiumEvent(fragment.getActivity());
                PremiumOptimizerFragment.completeDialogMessage(fragment, fragment.getString(R.string.premium_enabled));
            } else if (info.getSku().equals(PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku))) {
                FlurryEvents.writePrioritizedEventWithParameter(fragment.getActivity(), PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku) + "_transaction",
                        "enabled; " + PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku) + ", data = " + info.getOriginalJson());
                DrTariff.writePremiumEvent(fragment.getActivity());
                PremiumOptimizerFragment.showCompleteDialog(fragment, fragment.getString(R.string.premium_enabled_with_ads));
            }

            // Runs for any verified purchase, including one whose SKU matches neither stored SKU
            // and so gets no event or dialog.
            PremiumOptimizerFragment.setPurchaseKey(fragment, info.getOriginalJson());
            // Known purchase data is keyed by this JSON; only unknown keys are added to the set,
            // which is then written back.
            if (!PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.KnownPremiumInAppData).containsKey(PremiumOptimizerFragment.getPurchaseKey(fragment))) {
                HashSet<String> data = PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumInAppData);
                data.add(PremiumOptimizerFragment.getPurchaseKey(fragment));
                PremiumOptimizerFragment.getPreferences(fragment).putValue(DefaultPreferences.PremiumInAppData, data);
            }
            fragment.getActivity().startService(MainServiceActivity.getCheckInAppsIntent(fragment.getActivity()));
        }
    }
}
