// Stand-in for OpenIAB's org.onepf.oms.OpenIabHelper (billing library, not served by any registry).
// A local app store that answers "unpaid": setup succeeds, the inventory holds no purchase, and
// every purchase flow ends as cancelled. Only a test may put a purchase in, with addTestPurchase.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenIabHelper {

    private static final List<Purchase> testPurchases = new ArrayList<>();

    public OpenIabHelper(Context context, Options options) {
    }

    /** For tests only: the store's inventory holds this purchase from now on. */
    public static void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    /** For tests only: empties the store's inventory again. */
    public static void clearTestPurchases() {
        testPurchases.clear();
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true), new Inventory(testPurchases));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(false), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(false), null);
    }

    /** No store activity is ever started, so no result is the store's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public static class Options {

        public static class Builder {

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addStoreKeys(Map<String, String> storeKeys) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
