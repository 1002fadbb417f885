package com.ad.manager;

import android.app.Application;

import com.ad.manager.api.callback.AdInitCallback;
import com.ad.manager.api.callback.AdListCallback;
import com.google.firebase.FirebaseApp;

import unnamed.AdLog;
import unnamed.AdShowManager;

/**
 * Entry point of the recommended-apps module: the app talks to this facade, which hands every call to
 * AdShowManager.
 */
public class AdManager {

    /**
     * Lazy singleton with no locking, so the first getInstance call must not race another thread.
     */
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        // Static switch for the whole process, so it can be set before init.
        AdLog.setDebug(debugMode);
    }

    /**
     * Starts loading the config and the ad list from the document store.
     */
    public void init(Application application, String configJson) {
        AdShowManager.getInstance().init(application, configJson);
    }

    /**
     * The listener is told once the ad data has loaded, at once if it already has; null removes it.
     */
    public void setInitListener(AdInitCallback callback) {
        AdShowManager.getInstance().setCallback(callback);
    }

    public void loadAds(boolean fromOnCreate, int count, AdListCallback callback) {
        // fromOnCreate and count are passed to AdShowManager.showAdList unchanged.
        AdShowManager.getInstance().showAdList(fromOnCreate, count, callback);
    }

    /**
     * Opens the app when it is installed, else its store page; true when either opened.
     */
    public boolean openApp(String packageName) {
        return AdShowManager.getInstance().onAdClicked(packageName);
    }

    public void setVip(boolean vip) {
        AdShowManager.getInstance().setVipRemoveAd(vip);
    }

    public boolean isVip() {
        return AdShowManager.getInstance().isVipRemoveAd();
    }

    public FirebaseApp getFirebaseApp() {
        return AdShowManager.getInstance().getRemoteConfig();
    }
}
