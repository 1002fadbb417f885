package com.evvemex.predictor.fantastic.face.secret.utils.admob;

/**
 * Reports how a rewarded ad request ended: closed without the reward, not shown, or reward earned.
 */
public interface AdEventListener {
    void onAdClosed();
    void onAdNotShown();
    void onRewardEarned();
}
