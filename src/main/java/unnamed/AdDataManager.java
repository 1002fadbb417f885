/*
 * Loads the current app's ad config and ad data through AdRepository, caches the ad data as JSON
 * in SharedPreferences with a version number, and hands the result to one AdLoadListener. init
 * must run first: it opens the preferences, initializes the repository and requests the config.
 * When the config arrives, onConfigLoaded stores it and calls checkVersion. checkVersion compares
 * the remote version code with the stored "ad_ver_code" and either fetches fresh data or falls
 * back to the cached JSON. Both paths end in adListener.onLoaded with the bean and the stored
 * config.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.google.gson.Gson;

/**
 * 获取ad数据，本地保存，检查更新
 */
public class AdDataManager {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    public static AdDataManager instance;
    public Application application;
    public AdLoadListener adListener;
    /**
     * Null until init runs, so checkVersion, cacheAdData and loadLocalAd must only run after init.
     */
    public SharedPreferences prefs;
    /**
     * Set by onConfigLoaded before checkVersion starts, so every onLoaded call receives this
     * config.
     */
    public AdConfig adConfig;

    public static AdDataManager getInstance() {
        if (instance == null) {
            instance = new AdDataManager();
        }
        return instance;
    }


    /**
     * 获取firebase上的verCode,并和本地的verCode比对，如果比本地的大，就更新本地缓存
     */
    public final void checkVersion() {
        AdRepository.getInstance().fetchVersionCode(new VersionCallback() {
            @Override
            public void onVersion(long verCode) {
                // The default of -1 makes any remote code of 0 or more trigger a fetch when
                // nothing is stored. For example, stored 3 and remote 5 fetches, while stored 3
                // and remote 3 reads the cache.
                long ver = prefs.getLong("ad_ver_code", -1L);
                AdLog.logDebug("firebase verCode:" + verCode + "; 本地：" + ver);
                if (ver < verCode) {
                    //需要更新
                    fetchAdData(verCode);
                } else {
                    AdLog.logDebug("本地的数据不需要更新");
                    loadLocalAd();
                }
            }

            @Override
            public void onFailure() {
                AdLog.logDebug("没有获取到firebase上的verCode，直接读取本地的ad数据");
                loadLocalAd();
            }
        });

    }

    /**
     * 从firebase上获取ad数据
     */
    public final void fetchAdData(final long verCode) {
        AdLog.logDebug("获取firebase上的ad数据...");
        AdRepository.getInstance().fetchAdDetails(new AdDetailCallback() {
            @Override
            public void onAdData(AdBean adBean) {
                //缓存
                cacheAdData(adBean);
                //缓存版本
                prefs.edit().putLong("ad_ver_code", verCode).commit();
                // The config passed along is the one stored by onConfigLoaded, not anything from
                // the fetched data.
                if (adListener != null) {
                    //通知回调
                    adListener.onLoaded(adBean, adConfig);
                }
            }
        });
    }


    /**
     * 缓存ad数据
     */
    public final void cacheAdData(AdBean ad) {
        AdLog.logDebug("缓存ad数据...");
        Gson gson = new Gson();
        String json = gson.toJson(ad);
        // commit writes synchronously, so the JSON is stored before the caller goes on to save the
        // version code.
        prefs.edit().putString("ad_data", json).commit();
    }

    public void init(Application application, String configJson, AdLoadListener adListener) {
        this.application = application;
        this.adListener = adListener;
        //1.获取本地sp对象
        prefs = application.getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE);

        //2.初始化AdRepository，为获取各种数据做准备
        AdRepository.getInstance().init(application, configJson);

        //3.获取firebase上的ad配置
        AdRepository.getInstance().fetchAdConfig(AppUtils.getAppId(this.application), new AdConfigCallback() {
            @Override
            public void onConfig(AdConfig config) {
                AdLog.logDebug("获取到当前app的配置：" + config.toString());
                // Continues the chain started by init: config, then the version check, then the
                // data load.
                onConfigLoaded(config);
            }
        });


    }

    public final void onConfigLoaded(AdConfig config) {
        this.adConfig = config;

        //4.初始化ad数据
        checkVersion();
    }


    /**
     * 读取本地的ad数据
     */
    public final void loadLocalAd() {
        AdLog.logDebug("读取本地的ad数据");
        String json = prefs.getString("ad_data", "");
        // Nothing cached and no remote data means the listener is never called, so AdShowManager
        // keeps adBean null.
        if (TextUtils.isEmpty(json)) {
            AdLog.logError("Local sp is null. key: ad_data");
            return;
        }

        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(json, AdBean.class);
        if (adListener != null) {
            adListener.onLoaded(adBean, adConfig);
        }
    }

}
