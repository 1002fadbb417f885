package com.evvemex.predictor.fantastic.face.secret.utils.ad;

import android.content.Context;

import com.evvemex.predictor.fantastic.face.secret.ui.widget.AwardPopupwindow;
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdEventListener;
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager;

/**
 * The ad steps between the screens, over the AdMob manager: the interstitial gate before a
 * feature, a save or a share, the popup hook on result screens and the rewarded gate of that
 * popup.
 */
public class AdDialogManager {

    private static AdDialogManager instance;

    /**
     * Lazy singleton with no locking; the tests reset its instance field by reflection.
     */
    public static AdDialogManager getInstance() {
        if (instance == null) {
            instance = new AdDialogManager();
        }
        return instance;
    }

    /**
     * Interstitial gate: the callback goes on once the ad is closed, or at once when none shows.
     */
    public void showAd(Context context, String position, final AdCallback callback) {
        AdManager.getInstance().showInterstitial(position,
                new com.evvemex.predictor.fantastic.face.secret.utils.admob.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        callback.onNext();
                    }

                    @Override
                    public void onAdShown() {
                        callback.onNext();
                    }
                });
    }

    /**
     * Result-screen hook: unless ads are removed, shows the award popup, whose back button calls
     * the callback.
     */
    public void showResultAd(Context context, final AdCallback callback) {
        // With ads removed the callback is never called, so the caller must not wait on it to go
        // on.
        if (AdManager.getInstance().isAdRemoved()) {
            return;
        }
        AwardPopupwindow popup = new AwardPopupwindow(context);
        popup.setIOnClickListener(callback::onNext);
        popup.showPopupWindow();
    }

    /**
     * Rewarded gate: the callback goes on when the rewarded ad ends, with or without the reward, or
     * at once when none shows.
     */
    public void showAd(Context context, final AdCallback callback) {
        // "award" is the rewarded placement passed to the AdMob manager.
        AdManager.getInstance().showRewarded("award", new AdEventListener() {
            @Override
            public void onAdClosed() {
                callback.onNext();
            }

            @Override
            public void onAdNotShown() {
                callback.onNext();
            }

            @Override
            public void onRewardEarned() {
                callback.onNext();
            }
        });
    }
}
