package unnamed;

import com.ad.manager.model.bean.AdBean;

/**
 * The received data is cached before its version code is stored.
 */
public interface AdDetailCallback {

    /**
     * firebase上的ad数据
     *
     * @param adBean bean
     */
    void onAdData(AdBean adBean);
}
