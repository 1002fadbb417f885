package com.ad.manager.api.callback;

import com.ad.manager.model.bean.Ad;

import java.util.List;

/**
 * Receives the ads picked for a list, or onNoAd when none may be shown.
 */
public interface AdListCallback {
    void onNoAd();

    /**
     * Gets the picked ads as Ad objects, not the stored AdDetail entries.
     */
    void onAdList(List<Ad> ads);
}
