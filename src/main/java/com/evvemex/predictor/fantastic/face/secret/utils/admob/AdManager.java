/*
 * Manages rewarded, interstitial and banner ads from the Google Mobile Ads SDK through one
 * process-wide instance that works for one Activity at a time. init stores the activity and banner
 * view, sizes the banner and reads the Firestore document ad/admob into an AdMob config; that
 * config gates every load and show through a version block list and per-format switches. Loads run
 * asynchronously: failures re-queue themselves on the Handler, and each dismissal requests a
 * replacement. The first show of each full-screen format is allowed once; later shows need a ready
 * flag that a Timer sets a configured number of seconds after a replacement has loaded.
 */
package com.evvemex.predictor.fantastic.face.secret.utils.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.model.MessageEvent;
import com.evvemex.predictor.fantastic.face.secret.model.day.DayManager;
import com.evvemex.predictor.fantastic.face.secret.utils.AnalyticsUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * No field is guarded by a lock: insertReady and rewardReady are written from Timer threads and
 * read by the show methods on the caller's thread.
 */
public class AdManager {
    // Constants
    private static final int MSG_LOAD_REWARD_VIDEO = 0;
    /**
     * Message codes for the handler; removeMessages with the same code drops a queued retry before
     * another is posted.
     */
    private static final int MSG_LOAD_INSERT = 1;
    private static final int MSG_LOAD_BANNER = 2;
    /**
     * Keys shared by the analytics maps built in the show methods and in handleRewardResult.
     */
    private static final String KEY_DAY = "day";
    private static final String KEY_AD_POSITION = "adPosition";

    // Core components
    private static AdManager instance;
    /**
     * Set by init and used as the context for every load, show and analytics call, so init must
     * run before any of them.
     */
    private Activity activity;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private RewardedAd rewardedAd;
    /**
     * Holds only one pending interstitial callback: a new show call overwrites an earlier one that
     * was not yet notified.
     */
    private AdCallback callback;
    private AdEventListener rewardCallback;
    /**
     * Null until the Firestore read returns a document, and every show path needs it non-null, so
     * until then each show call ends in its failure branch.
     */
    private AdMob adMob;

    /** Handles delayed load/retry requests for the rewarded, interstitial and banner ads. */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the Looper of the thread that first calls getInstance, so the
            // delayed reloads run on that thread.
            switch (msg.what) {
                case MSG_LOAD_REWARD_VIDEO:
                    loadRewardedAd();
                    break;
                case MSG_LOAD_INSERT:
                    loadInterstitialAd();
                    break;
                case MSG_LOAD_BANNER:
                    loadBannerAd();
                    break;
            }
        }
    };
    
    // Timer-related components
    private Timer insertTimer;
    private Timer rewardTimer;
    /**
     * Set true by the insert Timer's thread; it opens the second show path in showInterstitial and
     * is cleared by clearInsertCallback.
     */
    private boolean insertReady = false;
    /**
     * Set by the first successful gated show and never reset, so the first path runs at most once
     * per process; afterwards a show needs insertReady.
     */
    private boolean insertShown = false;
    private boolean rewardReady = false;
    private boolean rewardShown = false;
    /**
     * Cleared when a rewarded ad appears and set by rewardListener, so a non-null value on
     * dismissal means the reward was earned during that showing.
     */
    private RewardItem rewardItem;


    
    // Callback for interstitial ads
    private final FullScreenContentCallback interstitialCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            //callback when the user closes or exits the interstitial ad (full-screen ad)
            clearInsertCallback(); // Resets the insertReady flag and notifies the pending callback.
            
            loadInterstitialAd(); // Loads a new interstitial ad to replace the one that was just displayed.
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when an ad fails to show. The pending callback is notified as on dismissal,
            // then another interstitial ad is loaded after a 5 sec delay.
            clearInsertCallback();
            handler.sendEmptyMessageDelayed(MSG_LOAD_INSERT, 5000);
        }
    };

    // Callback for rewarded ads
    private final FullScreenContentCallback rewardedCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // The reward counts only if rewardListener fired after onAdShowedFullScreenContent
            // cleared rewardItem.
            handleRewardResult(rewardItem != null);

            EventBus.getDefault().post(new MessageEvent("ad_load_wait"));
            loadRewardedAd(); // Loads a new rewarded ad to replace the one that was just displayed
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // The listener gets the no-reward result, as when the ad is closed early.
            handleRewardResult(false);
            // The reload waits 5 s instead of starting at once, as on a failed load.
            handler.sendEmptyMessageDelayed(MSG_LOAD_REWARD_VIDEO, 5000);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Clearing here rather than in showRewarded keeps a reward from an earlier showing out
            // of this one's result.
            rewardItem=null;
            EventBus.getDefault().post(new MessageEvent("ad_load_wait"));
        }
    };

    // Reward listener
    private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem item) {
            rewardItem = item;
        }
    };
    
    // Track ad position for analytics
    String adPosition = "unknown";
    
    // Private constructor for singleton pattern
    private AdManager() {}
    
    /**
     * Creates the instance lazily on the first call; its state then lasts for the process, across
     * Activities, until init replaces the activity and banner.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    
    public void destroyAds() {
        // Removes queued retries and cancels the ad timers so none run after destruction. The
        // rewarded and interstitial ads already loaded are kept.
        if (handler != null) {
            handler.removeMessages(MSG_LOAD_REWARD_VIDEO);
            handler.removeMessages(MSG_LOAD_INSERT);
            handler.removeMessages(MSG_LOAD_BANNER);
        }
        if (bannerAd != null) {
            // bannerAd still refers to the destroyed view afterwards, so pauseBanner and
            // resumeBanner reach it until init supplies a new one.
            bannerAd.destroy();
        }
        if (insertTimer != null) {
            insertTimer.cancel();
        }
        if (rewardTimer != null) {
            rewardTimer.cancel();
        }
    }

    /**
     * Calling it again replaces the activity and banner and reads the config again, which restarts
     * loading through applyConfig; it returns the singleton for chaining.
     */
    public AdManager init(Activity activity, AdView bannerAd) {
        this.activity = activity;
        this.bannerAd = bannerAd;
        // createAdSize reads the window through activity, so activity has to be assigned first.
        bannerAd.setAdSize(createAdSize());
        bannerAd.setAdUnitId(this.activity.getString(R.string.BannerUnitId));
        
        loadConfig();
        return instance;
    }
    
    /******** Public APIs ********/

    public boolean isRewardedReady() {
        return rewardedAd != null;
    }

    public boolean isTabLayoutEnabled() {
        // Any count from zero up passes, including the default 0 when the key is absent; only a
        // stored negative value disables ads here.
        int tabLayoutCount = AppUtils.AppHelper.getInt("tablayout_count", 0);
        return tabLayoutCount >= 0;
    }

    public boolean isVipRemoved() {
        return AppUtils.AppHelper.getBoolean("vip_remove_ad", false);
    }

    public boolean isAdRemoved() {
        // Either the purchased flag or the VIP flag removes ads.
        return AppUtils.AppHelper.getBoolean("remove_ad", false) || isVipRemoved();
    }
    
    public void pauseBanner() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }
    
    public void resumeBanner() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * A shown ad completes the callback later through interstitialCallback (onAdShown); when ads
     * are removed, the tab check fails or nothing can be shown, onAdClosed is called at once.
     */
    public void showInterstitial(String adPosition, AdCallback callback) {
        this.callback = callback;
        this.adPosition = adPosition;
        
        if (isAdRemoved() || !isTabLayoutEnabled()) {
            if (this.callback != null) {
                this.callback.onAdClosed();
                this.callback = null;
            }
            return;
        }

        // Try showing ad based on current conditions
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put(KEY_DAY, DayManager.getInstance().getDateAndDayTag());
        analyticsParams.put(KEY_AD_POSITION, adPosition);

        // An app version name found in the block list, or show_insert_ad switched off, skips this
        // one-time path.
        if (adMob != null && !adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName()) &&
                adMob.isShow_insert_ad() && !insertShown) {
            // Only a show() call that returned without an exception marks the one-time path as
            // used; a failure leaves it open for the next call.
            insertShown = showInsertAd();
            if (insertShown) {
                AnalyticsUtils.logEvent(activity, "showad_success", analyticsParams);
                AnalyticsUtils.logEvent(activity, "showad_complete", analyticsParams);
                AnalyticsUtils.logEvent(activity, "showInterstitial_success", analyticsParams);
                return;
            }
        }

        // The second path checks only the Timer flag and a loaded config, not the block list or
        // show_insert_ad. Example: with insert_ad_offset_time 30, a call less than 30 s after the
        // replacement loaded falls through to onAdClosed.
        if (insertReady && adMob != null && showInsertAd()) {
            AnalyticsUtils.logEvent(activity, "showad_success", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showad_complete", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showInterstitial_success", analyticsParams);
            return;
        }

        // Handle failure case
        if (this.callback != null) {
            this.callback.onAdClosed();
            this.callback = null;
        }
        AnalyticsUtils.logEvent(activity, "showInterstitial_fail", analyticsParams);
    }

    /**
     * Same flow as showInterstitial, but the tab-layout check is skipped, so only ad removal ends
     * the call early.
     */
    public void showInterstitialStrict(String adPosition, AdCallback callback) {
        this.callback = callback;
        this.adPosition = adPosition;
        
        if (isAdRemoved()) {
            if (this.callback != null) {
                this.callback.onAdClosed();
                this.callback = null;
            }
            return;
        }

        // Try showing ad based on current conditions
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put(KEY_DAY, DayManager.getInstance().getDateAndDayTag());
        analyticsParams.put(KEY_AD_POSITION, adPosition);

        if (adMob != null && !adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName()) &&
                adMob.isShow_insert_ad() && !insertShown) {
            insertShown = showInsertAd();
            if (insertShown) {
                AnalyticsUtils.logEvent(activity, "showad_success", analyticsParams);
                AnalyticsUtils.logEvent(activity, "showad_complete", analyticsParams);
                AnalyticsUtils.logEvent(activity, "showInterstitial_success", analyticsParams);
                return;
            }
        }

        if (insertReady && adMob != null && showInsertAd()) {
            AnalyticsUtils.logEvent(activity, "showad_success", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showad_complete", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showInterstitial_success", analyticsParams);
            return;
        }

        // Handle failure case
        if (this.callback != null) {
            this.callback.onAdClosed();
            this.callback = null;
        }
        AnalyticsUtils.logEvent(activity, "showInterstitial_fail", analyticsParams);
    }

    /**
     * When an ad is shown, rewardCallback is completed later by handleRewardResult (onRewardEarned
     * or onAdClosed); otherwise onAdNotShown is called at once.
     */
    public void showRewarded(String adPosition, AdEventListener rewardCallback) {
        this.rewardCallback = rewardCallback;
        this.adPosition = adPosition;
        
        if (isAdRemoved() || !isTabLayoutEnabled()) {
            if (this.rewardCallback != null) {
                this.rewardCallback.onAdNotShown();
                this.rewardCallback = null;
            }
            return;
        }

        // Track ad position
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put(KEY_DAY, DayManager.getInstance().getDateAndDayTag());
        analyticsParams.put(KEY_AD_POSITION, adPosition);
        // Logged for every attempt that passes the removal and tab checks, whether or not an ad
        // follows.
        AnalyticsUtils.logEvent(activity, "showRewarded_all", analyticsParams);

        // Try showing ad based on current conditions
        if (adMob != null && !adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName()) &&
                adMob.isShow_rewarded_ad() && !rewardShown && rewardedAd != null && isRewardedReady()) {
            // Set before show(), because show() reports nothing back, so the one-time path counts
            // as used once show() has been called.
            rewardShown = true;
            rewardedAd.show(activity, rewardListener);
            AnalyticsUtils.logEvent(activity, "showad_success", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showRewarded_success", analyticsParams);
            return;
        }

        // rewardReady is set only by scheduleRewardTimer, which starts when a reload completes
        // after the first show, and handleRewardResult clears it when the ad ends.
        if (rewardReady && adMob != null && rewardedAd != null && isRewardedReady()) {
            rewardedAd.show(activity, rewardListener);
            AnalyticsUtils.logEvent(activity, "showad_success", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showRewarded_success", analyticsParams);
            return;
        }

        // Handle failure case
        if (this.rewardCallback != null) {
            this.rewardCallback.onAdNotShown();
            this.rewardCallback = null;
        }
        AnalyticsUtils.logEvent(activity, "showRewarded_fail", analyticsParams);
    }

    public void setVipRemoveAd(boolean removeAd) {
        AppUtils.AppHelper.putBoolean("vip_remove_ad", removeAd);
        // The banner is hidden only when the combined flag ends up true; passing false leaves the
        // banner as it is.
        if (isAdRemoved()) {
            if (bannerAd != null) {
                bannerAd.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new MessageEvent("remove_banner"));
        }
    }
    
    /******** Ad Loading Methods ********/
    
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // There is no retry limit: each failure queues MSG_LOAD_INSERT again 5 s later.
        InterstitialAd.load(activity, activity.getString(R.string.InsertUnitId), adRequest,
                new InterstitialAdLoadCallback () {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // The Timer starts only after the first show, so the gap between
                        // interstitials is counted from the moment a replacement has loaded.
                        tryScheduleInsertTimer();
                        // The callback is attached to each new ad object, so every dismissal or
                        // show failure reaches interstitialCallback.
                        interstitialAd.setFullScreenContentCallback(interstitialCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        handler.sendEmptyMessageDelayed(MSG_LOAD_INSERT, 5000);
                        interstitialAd = null;
                    }
                });
    }

    private void loadRewardedAd() {
        LogUtils.debug("loadRewardedVideoAd");
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getString(R.string.RewardedUnitId), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                LogUtils.debug("loadRewardedVideoAd  onAdLoaded");
                rewardedAd = ad;
                MobclickAgent.onEvent(activity, "admob_rewarded_video_success");
                // Subscribers get ad_load_ready here and ad_load_wait from rewardedCallback when
                // an ad is shown or dismissed.
                EventBus.getDefault().post(new MessageEvent("ad_load_ready"));
                if (adMob != null) {
                    // The Timer runs only after the first rewarded show, so loads before that
                    // leave rewardReady false.
                    if (!adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName()) &&
                            adMob.isShow_rewarded_ad() && rewardShown) {
                        scheduleRewardTimer();
                    }
                }

                rewardedAd.setFullScreenContentCallback(rewardedCallback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LogUtils.debug("loadRewardedVideoAd  onAdFailedToLoad: " + loadAdError.toString());
                handler.sendEmptyMessageDelayed(MSG_LOAD_REWARD_VIDEO, 5000);
                // Clearing the ad makes isRewardedReady false until a retry succeeds, which closes
                // both show paths.
                rewardedAd = null;
            }
        });
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Runs only after loadBanner has checked that bannerAd is not null, because
        // MSG_LOAD_BANNER is posted only by that banner's listener.
        bannerAd.loadAd(adRequest);
    }

    private boolean isBannerVisible() {
        return bannerAd.getVisibility() == View.VISIBLE;
    }

    private void showBanner() {
        bannerAd.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new MessageEvent("show_banner"));
    }
    /**
     * Converts the screen width to dp for an adaptive anchored banner. Example: 1080 px at density
     * 2.75 gives 392.7, cut to 392 dp.
     */
    private AdSize createAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private void loadConfig() {
        // Only a success listener is registered, so a failed read leaves adMob null and each show
        // call takes its failure path.
        FirebaseFirestore.getInstance().collection("ad").document("admob").get().addOnSuccessListener(
                new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        LogUtils.debug(documentSnapshot.toString());
                        AdMob adMob = documentSnapshot.toObject(AdMob.class);
                        // A missing document maps to null; the manager then stays without a
                        // config, and applyConfig is not called.
                        if (adMob != null) {
                            applyConfig(adMob);
                        }
                    }
                });
    }

    private void applyConfig(AdMob adMob) {
        // The config is stored before the block-list check, so a blocked version still has a
        // non-null adMob but loads nothing; its show calls then fail because no ad is loaded.
        this.adMob = adMob;
        if (adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName())) {
            return;
        }
        if (adMob.isShow_insert_ad()) {
            // Each enabled format clears its ready flag before its first load, so a second config
            // read cannot reuse an earlier Timer result.
            insertReady = false;
            loadInterstitialFirst();
        }

        if (adMob.isShow_rewarded_ad()) {
            rewardReady = false;
            loadRewardedFirst();
        }
        loadBannerIfAllowed();
    }

    /**
     * Returns the singleton for chaining; applyConfig ignores the result.
     */
    private AdManager loadInterstitialFirst() {
        loadInterstitialAd();
        return instance;
    }

    private boolean showInsertAd() {
        // A null ad, from a failed load or before the first load completes, returns false with no
        // retry here; the load callback already retries on its own.
        if (interstitialAd != null) {
            MobclickAgent.onEvent(activity, "show_insert_ad");
            try {
                interstitialAd.show(activity);
                return true;
            } catch (Exception ex) {
                // If show() throws, a new interstitial is requested and false is returned, so the
                // caller falls through to the failure path and callback.onAdClosed().
                MobclickAgent.reportError(activity, "showInsertAd error:" + ex.getMessage());
                loadInterstitialAd();
                return false;
            }
        }
        return false;

    }

    private AdManager loadRewardedFirst() {
        loadRewardedAd();
        return instance;
    }

    /**
     * setAdListener replaces any earlier listener, so only the newest one here queues reloads: 10
     * s after the banner's overlay closes and 5 s after a failed load.
     */
    private AdManager loadBanner() {
        if (bannerAd != null) {
            loadBannerAd();
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Dropping the queued message first keeps at most one banner reload pending.
                    handler.removeMessages(MSG_LOAD_BANNER);
                    handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10000);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    handler.removeMessages(MSG_LOAD_BANNER);
                    handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER, 5000);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    // Any successful load makes the view visible and posts show_banner, then
                    // cancels a pending retry.
                    showBanner();
                    handler.removeMessages(MSG_LOAD_BANNER);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
        return instance;
    }
    
    /******** Timer Management Methods ********/
    
    private void scheduleInsertTimer() {
        // Each call cancels the previous Timer and its thread, so only the newest wait sets the
        // flag.
        if (insertTimer != null) {
            insertTimer.cancel();
        }
        insertTimer = new Timer();
        // The task runs on the Timer's own thread. Example: insert_ad_offset_time 30 schedules it
        // after 30000 ms; the long multiply keeps large values from overflowing int.
        insertTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                insertReady = true;
            }
        }, adMob.getInsert_ad_offset_time() * 1000L);
    }

    /**
     * Same scheme as scheduleInsertTimer, for rewardReady and rewarded_ad_offset_time.
     */
    private void scheduleRewardTimer() {
        if (rewardTimer != null) {
            rewardTimer.cancel();
        }
        rewardTimer = new Timer();
        rewardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                rewardReady = true;
            }
        }, adMob.getRewarded_ad_offset_time() * 1000L);
    }

    /**
     * Dismissal and show failure both report onAdShown to the caller, so it cannot tell them
     * apart; clearing insertReady makes the next later show wait for a new Timer.
     */
    private void clearInsertCallback() {
        insertReady = false;
        if (callback != null) {
            callback.onAdShown();
            callback = null;
        }
    }
    
    /******** Helper Methods ********/
    
    private void loadBannerIfAllowed() {
        // The visibility check keeps a banner already on screen from being loaded again.
        if (isAdRemoved()) {
            return;
        }
        if (adMob != null) {
            if (!adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName())
                    && adMob.isShow_banner() && !isBannerVisible()) {
                loadBanner();
            }
        } else {
            loadConfig();
        }
    }

    private void tryScheduleInsertTimer() {
        // The block-list and show_insert_ad checks repeat here because the load callback may run
        // after a config with different switches has been applied.
        if (adMob != null && !adMob.getBlock_ad_version_name().contains(AppUtils.AppHelper.getVersionName())
                && adMob.isShow_insert_ad() && insertShown) {
            scheduleInsertTimer();
        }
    }
    
    private void handleRewardResult(boolean isRewarded) {
        // Always cleared, so the next rewarded show after this one waits for the Timer that the
        // reload starts.
        rewardReady = false;
        Map<String, String> analyticsParams = new HashMap<>();
        
        // Example: after the user watches to the end, rewardItem is non-null, so
        // showRewarded_complete is logged and onRewardEarned is called; closing early logs
        // showRewarded_fail with fail_status close.
        if (isRewarded) {
            analyticsParams.put("day", DayManager.getInstance().getDateAndDayTag());
            analyticsParams.put("adPosition", adPosition);
            
            AnalyticsUtils.logEvent(activity, "showad_complete", analyticsParams);
            AnalyticsUtils.logEvent(activity, "showRewarded_complete", analyticsParams);
            
            if (rewardCallback == null) {
                return;
            }
            rewardCallback.onRewardEarned();
        } else {
            analyticsParams.put("fail_status", "close");
            analyticsParams.put("day", DayManager.getInstance().getDateAndDayTag());
            analyticsParams.put("adPosition", adPosition);
            
            AnalyticsUtils.logEvent(activity, "showRewarded_fail", analyticsParams);
            
            if (rewardCallback == null) {
                return;
            }
            rewardCallback.onAdClosed();
        }
        // The callback is dropped after one notification, so a later dismissal cannot notify the
        // same listener twice.
        rewardCallback = null;
    }
}
