// Stand-in for OpenIAB's org.onepf.oms.appstore.googleUtils.Purchase: a bought sku and the store's
// JSON for it. The stand-in store makes none; tests make them for OpenIabHelper.addTestPurchase.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

    private final String sku;
    private final String originalJson;

    public Purchase(String sku, String originalJson) {
        this.sku = sku;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
