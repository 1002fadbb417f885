package unnamed;

import com.ad.manager.model.bean.AdConfig;

/**
 * The received config is kept before the ad version check starts.
 */
public interface AdConfigCallback {

    /**
     * 获取当前app的配置成功
     *
     * @param adConfig bean
     */
    void onConfig(AdConfig adConfig);
}
