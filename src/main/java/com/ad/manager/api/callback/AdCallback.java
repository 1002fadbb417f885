package com.ad.manager.api.callback;

/**
 * Receives the one ad picked by weight, or onNoAd when none may be shown.
 */
public interface AdCallback {
    void onNoAd();

    /**
     * The fields of the picked entry come one by one, not as an Ad.
     */
    void onAd(String packageName, String name, String desc, String icon);
}
