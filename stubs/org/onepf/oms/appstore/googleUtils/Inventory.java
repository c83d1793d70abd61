// Stand-in for OpenIAB's org.onepf.oms.appstore.googleUtils.Inventory: the purchases the stand-in
// OpenIabHelper reports (none unless a test added some).
package org.onepf.oms.appstore.googleUtils;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    public Purchase getPurchase(String sku) {
        for (Purchase purchase : purchases)
            if (purchase.getSku().equals(sku))
                return purchase;
        return null;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
