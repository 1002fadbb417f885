package com.ad.manager.api.callback;

/**
 * Told when the ad data has loaded.
 */
public interface AdInitCallback {
    /**
     * Carries no data; the ads are read afterwards through loadAds.
     */
    void onSuccess();
}
