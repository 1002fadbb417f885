/*
 * Receives whether a vip_month or vip_year purchase exists after each successful inventory query.
 */
package com.evvemex.predictor.fantastic.face.secret.subscription;

public interface SubscriptionStateListener {
    void onInventoryQueried(boolean hasSubscriptions);
}
