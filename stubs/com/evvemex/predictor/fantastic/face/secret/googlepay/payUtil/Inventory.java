// Stand-in for the in-app billing helper's inventory: the purchases the user owns, by SKU.
package com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** The owned purchase of that SKU, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
