/*
 * On a dialog button press, logs an analytics event and starts the subscription purchase for the
 * yearly premium SKU from preferences, with a payload built for that SKU. The result goes to the
 * fragment's purchase-finished listener.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.PremiumOptimizerFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class PremiumYearBuyClickListener implements DialogInterface.OnClickListener {
    final PremiumOptimizerFragment fragment;

    public PremiumYearBuyClickListener(PremiumOptimizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlurryEvents.writePrioritizedEventWithParameter(fragment.getActivity(), "premium_inapp_buy_year_button", PremiumOptimizerFragment.getAnalyticsParams(fragment));
        try {
            // 10001 is passed as the request code. An IllegalStateException from the billing
            // helper is swallowed, so the tap then has no effect beyond the logged event.
            PremiumOptimizerFragment.getBillingHelper(fragment).launchSubscriptionPurchaseFlow(fragment.getActivity(),
                    PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku),
                    10001, fragment.purchaseFinishedListener, PremiumOptimizerFragment.getPayloadFor(fragment,
                            PremiumOptimizerFragment.getPreferences(fragment).getValue(DefaultPreferences.PremiumYearNewInAppSku)));
        } catch (IllegalStateException ignored) {
        }
    }
}
