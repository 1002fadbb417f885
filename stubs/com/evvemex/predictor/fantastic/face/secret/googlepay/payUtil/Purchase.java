// Stand-in for the in-app billing helper's purchase record.
package com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil;

public class Purchase {

    private final String itemType;
    private final String sku;
    private final boolean autoRenewing;

    Purchase(String itemType, String sku, boolean autoRenewing) {
        this.itemType = itemType;
        this.sku = sku;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + sku + (autoRenewing ? " auto-renewing" : "");
    }
}
