/*
 * Acts as the AdLoadListener for AdDataManager and decides when ads may be shown and which ones.
 * init opens the same preferences file and starts AdDataManager; onLoaded later stores the bean
 * and config and notifies the AdInitCallback. Each showAd or showAdList call first runs canShowAd.
 * That refilters the ads into the adDetails field and checks the remove-ad flags, the remote
 * switches, and the count and interval limits. Ads are then picked by a weighted random draw over
 * adDetails, and an analytics event is logged for each one. adDetails, showCount and lastShowTime
 * are state shared across these calls.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ad.manager.api.callback.AdCallback;
import com.ad.manager.api.callback.AdInitCallback;
import com.ad.manager.api.callback.AdListCallback;
import com.ad.manager.model.bean.Ad;
import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.ad.manager.model.bean.AdDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 广告推荐用管理类，获取广告列表
 */
public class AdShowManager implements AdLoadListener {

    public static AdShowManager instance;
    public Application application;
    public AdBean adBean;//本地从firebase上拿到的ad数据
    public SharedPreferences prefs;
    /**
     * 过滤后的数据
     */
    public List<AdDetail> adDetails;
    public AdConfig adConfig;
    //上一次展示广告的时间
    public long lastShowTime;
    /**
     * Incremented only by showings with fromOnCreate true, and never reset in the code shown.
     */
    public int showCount = 0;//广告展示的次数

    public static AdShowManager getInstance() {
        if (instance == null) {
            instance = new AdShowManager();
        }
        return instance;
    }


    /**
     * 支持获取firebase上的数据
     */
    public com.google.firebase.FirebaseApp getRemoteConfig() {
        // Exposes the FirebaseApp held by AdRepository.
        return AdRepository.getInstance().getApp();
    }


    /**
     * 根据权重计算，返回广告数量
     * 随机生成一个随机数，查找随机数的位置在表中的区间，则为当前随机数中选取的数
     */
    public final List<AdDetail> selectAds(int size) {
        // Draws from the adDetails field, which canShowAd refreshes just before. With weights 5, 3
        // and 2 the total is 10; a draw of 7 passes offset 5 and stops at offset 8, picking the
        // second ad.
        List<AdDetail> ads = new ArrayList<>();
        // When size equals the count, the code goes through the weighted loop and still returns
        // every ad, in draw order.
        if (size > adDetails.size()) {
            //如果需要的数量大于服务器返回的数量，直接把adDetails的数据放入ads中
            ads.addAll(adDetails);
            Collections.shuffle(ads);
            return ads;
        }

        //权重总值
        int maxWeight = 0;
        for (AdDetail adDetail : adDetails) {
            maxWeight += adDetail.getWeight();
        }

        Random random = new Random();
        while (ads.size() < size) {
            // nextInt(maxWeight) gives 0 to maxWeight-1, so adding 1 lines the draw up with the
            // cumulative offsets.
            int weight = random.nextInt(maxWeight) + 1;//得到[1,maxWeight] 范围内随机数

            int offset = 0;
            for (AdDetail ad : adDetails) {
                offset += ad.getWeight(); //累加
                //逐一匹配随机数，在adList里遍历权重。如果随机数小于等于累计的权重offset并且ads没有包含当前遍历到的AdDetail
                if (weight <= offset && !ads.contains(ad)) {
                    ads.add(ad);//命中
                    break;
                }
            }
        }
        return ads;

    }

    /**
     * 过滤需要显示的ad列表,去掉已经安装的和关闭的
     */
    public final List<AdDetail> filterAds(AdBean adBean) {
        AdLog.logDebug("过滤前:" + adBean.toString());
        /**
         * 1.读取配置中只推荐的包名
         */
        ArrayList<String> onlyAdDetail = adConfig.getAds();
        AdLog.logDebug("只推:" + onlyAdDetail);

        //2.只推荐未安装过的
        List<String> installedApps = AppUtils.getInstalledPackages(application);

        List<AdDetail> adDetails = adBean.getAdDetailList();
        List<AdDetail> resultAd = new ArrayList<>();

        for (AdDetail adDetail : adDetails) {
            // Ads for packages already installed on the device are dropped first, then those whose
            // show flag is off.
            if (!installedApps.contains(adDetail.getPackageName())) {
                if (adDetail.isShow()) {
                    //如果只推列表为空，直接加入，否则只加入只推列表中的adDetail
                    if (onlyAdDetail == null || onlyAdDetail.size() == 0) {
                        resultAd.add(adDetail);
                    } else {
                        //过滤
                        for (String onlyPackageName : onlyAdDetail) {
                            // Matches by exact package name; a package listed twice in the
                            // whitelist adds the same detail twice.
                            if (onlyPackageName.equals(adDetail.getPackageName())) {
                                resultAd.add(adDetail);
                            }
                        }
                    }
                }
            }
        }

        AdLog.logDebug("过滤后的:" + resultAd.toString());

        return resultAd;
    }

    /**
     * 初始化
     */
    public void init(Application application, String configJson) {
        this.application = application;
        //1.注入shared preference
        prefs = application.getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE);
        AdLog.logDebug("Manager versionName:0.1.0; versionCode:10");

        //2.数据初始化
        AdDataManager.getInstance().init(application, configJson, this);


    }

    /**
     * Fires at once if the data has already loaded, so a callback registered before or after
     * loading still gets onSuccess.
     */
    public void setCallback(AdInitCallback callback) {
        this.callback = callback;
        if (adBean != null && callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 展示广告列表
     *
     * @param fromOnCreate 是否在onCreate中调用
     * @param cnt          数量
     * @param listener     回调
     */
    public void showAdList(boolean fromOnCreate, int cnt, AdListCallback listener) {
        if (!canShowAd(fromOnCreate)) {
            if (listener != null) {
                listener.onNoAd();
            }
            AdLog.logDebug("不显示广告");
            return;
        }
        // Only onCreate showings count toward the limits that canShowAd checks.
        if (fromOnCreate) {
            lastShowTime = System.currentTimeMillis();
            showCount++;
        }

        //获取列表
        List<AdDetail> adDetails = selectAds(cnt);
        //数据转换
        List<Ad> ads = new ArrayList<>();
        // This local list shadows the field; selectAds itself reads the field that canShowAd just
        // filtered.
        for (AdDetail adDetail : adDetails) {
            ads.add(new Ad(
                    adDetail.getPackageName(),
                    adDetail.getName(),
                    adDetail.getDesc(),
                    adDetail.getIcon()
            ));
            MobclickAgent.onEvent(application, "admanager_show_ad", "packageName:" + adDetail.getPackageName());
        }

        if (listener != null) {
            listener.onAdList(ads);
        }
    }

    /**
     * 只显示一个推荐
     *
     * @param listener 回调
     */
    public void showAd(boolean fromOnCreate, AdCallback listener) {
        if (!canShowAd(fromOnCreate)) {
            if (listener != null) {
                listener.onNoAd();
            }
            AdLog.logDebug("不显示广告");
            return;
        }

        if (fromOnCreate) {
            lastShowTime = System.currentTimeMillis();
            showCount++;
        }

        //显示广告，根据权重随机一个
        AdDetail selectedAd = pickRandomAd();
        // selectedAd comes from a weighted draw like selectAds, but with repeats allowed across
        // calls.
        if (listener != null) {
            listener.onAd(selectedAd.getPackageName(),
                    selectedAd.getName(),
                    selectedAd.getDesc(),
                    selectedAd.getIcon());
        }
        MobclickAgent.onEvent(application, "admanager_show_ad", "" + selectedAd.getPackageName());
        AdLog.logDebug("显示广告 " + selectedAd.toString());


    }

    /**
     * 广告点击，成功时统计点击事件
     */
    public boolean onAdClicked(String packageName) {
        // The app's own package name is passed along with the target package; the click event is
        // logged only when openApp reports success.
        boolean result = AppUtils.openApp(application, packageName, application.getPackageName());
        if (result) {
            MobclickAgent.onEvent(application, "admanager_click_ad", "" + packageName);
        }
        return result;
    }

    /**
     * @param onCreate 如果是在onCreate中调用的，需要判断show_count和上一次展示时间
     * @return true展示，false不显示
     * <p>
     * 1.是否存在数据
     * 2.过滤ad列表
     * 3.是否去广告
     * 4.配置是否关闭了该版本的广告
     * 5.次数判断
     * 6.时间判断
     */
    public final boolean canShowAd(boolean onCreate) {
        if (adBean == null) {
            AdLog.logDebug("adBean == null");
            return false;
        }
        // Filtering runs on every check, so an ad whose app was installed since the last call
        // disappears. The result is stored for selectAds and pickRandomAd.
        adDetails = filterAds(adBean);

        if (isVipRemoveAd()) {
            AdLog.logDebug("vip去广告");
            return false;
        }

        if (isAdRemoved()) {
            AdLog.logDebug("购买了去广告");
            return false;
        }


        // Reached after the remove-ad flags, so a VIP or purchase block wins even when data is
        // present.
        if (adConfig == null || adDetails == null || adDetails.size() == 0) {
            AdLog.logDebug("没有获取到数据");
            return false;
        }

        // The current version name is checked against the config's block list; either this or a
        // false show_ad stops all ads.
        if (!adConfig.isShow_ad() || adConfig.getBlock_ver_name().contains(AppUtils.getVersionName(application))) {
            AdLog.logDebug("firebase上关闭了该版本的广告");
            return false;
        }

        // The count is checked before it is incremented. With show_count 3, counts 0 through 3
        // pass, so four onCreate showings happen before a count of 4 blocks. A value of -1
        // disables the limit.
        if (onCreate && adConfig.getShow_count() != -1 && showCount > adConfig.getShow_count()) {
            AdLog.logDebug("次数不满足");
            return false;
        }

        //时间判断
        if (onCreate && lastShowTime != -1
                && System.currentTimeMillis() - lastShowTime < adConfig.getOffset_time() * 1000L) {
            // Reached when fewer than offset_time seconds, times 1000 for milliseconds, have
            // passed since the last onCreate showing. For example, offset_time 60 with 30000 ms
            // elapsed blocks. The -1 set by onLoaded skips this check for the first showing.
            AdLog.logDebug("间隔时间不满足");
            return false;
        }

        return true;
    }

    /**
     * 是否购买了移除广告
     */
    public boolean isAdRemoved() {
        // The "remove_ad" flag is read from the shared preferences; nothing in the code shown
        // writes it.
        return prefs.getBoolean("remove_ad", false);
    }

    public boolean isVipRemoveAd() {
        return prefs.getBoolean("vip_remove_ad_state", false);
    }

    public void setVipRemoveAd(boolean removeAd) {
        // commit writes at once, so the next canShowAd call sees the new VIP state.
        prefs.edit().putBoolean("vip_remove_ad_state", removeAd).commit();
    }

    /**
     * 随机一个广告
     *
     * @return AdDetail
     */
    public final AdDetail pickRandomAd() {
        // With weights 5, 3 and 2, a draw of 6 passes offset 5 and returns the second ad at offset
        // 8.
        int maxWeight = 0;
        for (AdDetail adDetail : adDetails) {
            maxWeight += adDetail.getWeight();
        }

        Random random = new Random();
        int randValue = random.nextInt(maxWeight) + 1;//得到[1,maxWeight] 范围内随机数

        int offset = 0;
        for (AdDetail ad : adDetails) {
            offset += ad.getWeight(); //累加
            //逐一匹配随机数，在adList里遍历权重
            if (randValue <= offset) {
                return ad;//命中
            }
        }
        return null;
    }

    @Override
    public void onLoaded(AdBean adBean, AdConfig adConfig) {
        this.adBean = adBean;
        this.adConfig = adConfig;

        //获取到了ad数据
        lastShowTime = -1;
        // Data has now arrived, so any registered callback learns the manager is ready.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Set by setCallback and read by onLoaded; it stays null until set.
     */
    public AdInitCallback callback;
}
