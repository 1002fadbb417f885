/*
 * Reports how a SubscriptionManager.subscribe request ended: cancelled, billing not ready, failed
 * with a message, or succeeded with the purchased SKU.
 */
package com.evvemex.predictor.fantastic.face.secret.subscription;

public interface PurchaseCallback {
    void onCancelled();
    void onBillingNotReady();
    void onFailure(String error);
    void onSuccess(String sku);
}
