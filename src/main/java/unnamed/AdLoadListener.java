/*
 * Receives the ad data and config once they have loaded.
 */
package unnamed;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;

public interface AdLoadListener {

    void onLoaded(AdBean adBean, AdConfig adConfig);
}
