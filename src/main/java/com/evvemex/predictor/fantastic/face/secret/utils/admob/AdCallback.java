/*
 * Callback interface notified when an ad is shown and when it closes.
 */
package com.evvemex.predictor.fantastic.face.secret.utils.admob;

public interface AdCallback {
    void onAdClosed();
    void onAdShown();
}
