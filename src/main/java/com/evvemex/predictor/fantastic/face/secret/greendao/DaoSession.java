/*
 * Gives each session its own HoroscopePairDao. The constructor copies that DAO's config from the
 * map DaoMaster filled, attaches an identity scope of the requested type, and registers the DAO
 * for HoroscopePair. The map must hold an entry for HoroscopePairDao; otherwise get returns null
 * and the clone throws.
 */
package com.evvemex.predictor.fantastic.face.secret.greendao;

import com.evvemex.predictor.fantastic.face.secret.model.HoroscopePair;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final HoroscopePairDao horoscopePairDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that clear() empties only this session's identity cache, not that of another
        // session built from the same map.
        daoConfig = daoConfigMap.get(HoroscopePairDao.class).clone();
        daoConfig.initIdentityScope(type);
        horoscopePairDao = new HoroscopePairDao(daoConfig, this);
        registerDao(HoroscopePair.class, horoscopePairDao);
    }
    
    public void clear() {
        daoConfig.clearIdentityScope();
    }

    public HoroscopePairDao getHoroscopePairDao() {
        return horoscopePairDao;
    }

}
