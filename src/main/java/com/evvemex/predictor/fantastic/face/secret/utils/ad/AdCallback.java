package com.evvemex.predictor.fantastic.face.secret.utils.ad;

/**
 * Told when the user may go on after an ad gate or the result-screen popup.
 */
public interface AdCallback {
    /**
     * The screen goes on from here; no reason or result is passed.
     */
    void onNext();
}
