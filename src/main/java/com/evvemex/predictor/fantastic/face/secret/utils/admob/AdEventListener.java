package com.evvemex.predictor.fantastic.face.secret.utils.admob;

/**
 * Reports ad loading success or failure and user clicks.
 */
public interface AdEventListener {
    void onAdLoaded();
    void onAdFailed();
    void onAdClicked();
}
