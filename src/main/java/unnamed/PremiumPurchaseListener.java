/*
 * Handles the end of an in-app purchase started from the premium screen. Failures and payloads
 * that fail verification show messages. A verified purchase is logged and confirmed per SKU, its
 * original JSON is stored as the purchase payload and added to the premium purchase data when not
 * yet known, and a service is started to check in-app purchases.
 */
package unnamed;

import java.util.HashSet;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.PremiumFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class PremiumPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    final PremiumFragment fragment;

    public PremiumPurchaseListener(PremiumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // Without the fragment's billing helper, the result is dropped with no message.
        if (PremiumFragment.getInAppHelper2(fragment) == null) return;

        if (result.isFailure()) {
            // Picks a purchase-problem message when the internet is reachable and a connection
            // message when it is not.
            if (HttpsServer.isInternetAvailable(fragment.getActivity()))
                PremiumFragment.showAlert(fragment, fragment.getString(R.string.premium_purchase_problem));
            else
                PremiumFragment.showAlertMessage(fragment, fragment.getString(R.string.premium_internet_connection_problem));
        } else if (!PremiumFragment.verifyPurchasePayload(fragment, info)) {
            PremiumFragment.showErrorMessage(fragment, fragment.getString(R.string.premium_token_problem));
        } else {
            // Only the unlimited and yearly SKUs stored in preferences get an analytics event,
            // named after the SKU plus "_transaction" and carrying the purchase JSON, plus a
            // premium event and a dialog; the yearly one uses completeDialogAndExit.
            if (info.getSku().equals(PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku))) {
                FlurryEvents.writePrioritizedEventWithParameter(fragment.getActivity(), PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku) + "_transaction",
                        "enabled; " + PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumUnlimitedNewInAppSku) + ", data = " + info.getOriginalJson());
                DrTariff.writePremiumEvent(fragment.getActivity());
                PremiumFragment.completeDialogWithMessage(fragment, fragment.getString(R.string.premium_enabled));
            } else if (info.getSku().equals(PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku))) {
                FlurryEvents.writePrioritizedEventWithParameter(fragment.getActivity(), PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku) + "_transaction",
                        "enabled; " + PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku) + ", data = " + info.getOriginalJson());
                DrTariff.writePremiumEvent(fragment.getActivity());
                PremiumFragment.completeDialogAndExit(fragment, fragment.getString(R.string.premium_enabled_with_ads));
            }

            // Stored for every verified purchase, whatever its SKU, before the known-data check
            // reads it back.
            PremiumFragment.setPurchasePayload(fragment, info.getOriginalJson());
            // KnownPremiumInAppData is a map keyed by the purchase JSON; a new JSON is added to
            // the PremiumInAppData set, which is then written back.
            if (!PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.KnownPremiumInAppData).containsKey(PremiumFragment.getPurchasePayload(fragment))) {
                HashSet<String> data = PremiumFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumInAppData);
                data.add(PremiumFragment.getPurchasePayload(fragment));
                PremiumFragment.getPreferences(fragment).putValue(DefaultPreferences.PremiumInAppData, data);
            }
            fragment.getActivity().startService(MainServiceActivity.getCheckInAppsIntent(fragment.getActivity()));
        }
    }
}
