/*
 * Holds one DAO per entity type over a single greenDAO database. The constructor takes each DAO's
 * config from the map and clones it, sets up its identity scope with the given type, and builds
 * the DAO on that config with this session. It then registers the DAO under its entity class so
 * the base session's generic entity methods can route to it. The getters hand out these same DAO
 * instances for the session's lifetime, and clearAllIdentityScopes empties every cached entity at
 * once.
 */
package com.easy.easyandroid.core.model.dao;

import com.easy.easyandroid.core.model.bean.CityBean;
import com.easy.easyandroid.core.model.bean.CityDataBean;
import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.bean.CityListBean;
import com.easy.easyandroid.core.model.bean.GradeBean;
import com.easy.easyandroid.core.model.bean.GradeDataBean;
import com.easy.easyandroid.core.model.bean.ProcessBean;
import com.easy.easyandroid.core.model.bean.UserData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cityBeanConfig;
    private final DaoConfig cityDataBeanConfig;
    private final DaoConfig cityGradeBeanConfig;
    private final DaoConfig cityListBeanConfig;
    private final DaoConfig gradeBeanConfig;
    private final DaoConfig gradeDataBeanConfig;
    private final DaoConfig processBeanConfig;
    private final DaoConfig userDataConfig;

    private final CityBeanDao cityBeanDao;
    private final CityDataBeanDao cityDataBeanDao;
    private final CityGradeBeanDao cityGradeBeanDao;
    private final CityListBeanDao cityListBeanDao;
    private final GradeBeanDao gradeBeanDao;
    private final GradeDataBeanDao gradeDataBeanDao;
    private final ProcessBeanDao processBeanDao;
    private final UserDataDao userDataDao;

    /**
     * daoConfigMap must hold an entry for each of the eight DAO classes. A missing key makes get
     * return null, the clone call then throws NullPointerException, and the session is never
     * built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone, not the map's own entry, is what gets the identity scope here and is handed
        // to the DAO below.
        cityBeanConfig = daoConfigMap.get(CityBeanDao.class).clone();
        cityBeanConfig.initIdentityScope(type);

        cityDataBeanConfig = daoConfigMap.get(CityDataBeanDao.class).clone();
        cityDataBeanConfig.initIdentityScope(type);

        cityGradeBeanConfig = daoConfigMap.get(CityGradeBeanDao.class).clone();
        cityGradeBeanConfig.initIdentityScope(type);

        cityListBeanConfig = daoConfigMap.get(CityListBeanDao.class).clone();
        cityListBeanConfig.initIdentityScope(type);

        gradeBeanConfig = daoConfigMap.get(GradeBeanDao.class).clone();
        gradeBeanConfig.initIdentityScope(type);

        gradeDataBeanConfig = daoConfigMap.get(GradeDataBeanDao.class).clone();
        gradeDataBeanConfig.initIdentityScope(type);

        processBeanConfig = daoConfigMap.get(ProcessBeanDao.class).clone();
        processBeanConfig.initIdentityScope(type);

        userDataConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataConfig.initIdentityScope(type);

        // Each DAO receives its config only after the identity scope has been set up with the
        // caller's scope type.
        cityBeanDao = new CityBeanDao(cityBeanConfig, this);
        cityDataBeanDao = new CityDataBeanDao(cityDataBeanConfig, this);
        cityGradeBeanDao = new CityGradeBeanDao(cityGradeBeanConfig, this);
        cityListBeanDao = new CityListBeanDao(cityListBeanConfig, this);
        gradeBeanDao = new GradeBeanDao(gradeBeanConfig, this);
        gradeDataBeanDao = new GradeDataBeanDao(gradeDataBeanConfig, this);
        processBeanDao = new ProcessBeanDao(processBeanConfig, this);
        userDataDao = new UserDataDao(userDataConfig, this);

        // Registering by entity class lets the inherited session methods that take an entity or
        // entity class find the matching DAO. Within this class the DAO fields are read only by
        // the getters below.
        registerDao(CityBean.class, cityBeanDao);
        registerDao(CityDataBean.class, cityDataBeanDao);
        registerDao(CityGradeBean.class, cityGradeBeanDao);
        registerDao(CityListBean.class, cityListBeanDao);
        registerDao(GradeBean.class, gradeBeanDao);
        registerDao(GradeDataBean.class, gradeDataBeanDao);
        registerDao(ProcessBean.class, processBeanDao);
        registerDao(UserData.class, userDataDao);
    }
    
    /**
     * Empties the identity scope of every config, so entities queried afterwards are read from the
     * database rather than taken from cached instances. CityDao and GradeDao call this before each
     * load.
     */
    public void clearAllIdentityScopes() {
        cityBeanConfig.clearIdentityScope();
        cityDataBeanConfig.clearIdentityScope();
        cityGradeBeanConfig.clearIdentityScope();
        cityListBeanConfig.clearIdentityScope();
        gradeBeanConfig.clearIdentityScope();
        gradeDataBeanConfig.clearIdentityScope();
        processBeanConfig.clearIdentityScope();
        userDataConfig.clearIdentityScope();
    }

    public CityBeanDao getCityBeanDao() {
        return cityBeanDao;
    }

    public CityDataBeanDao getCityDataBeanDao() {
        return cityDataBeanDao;
    }

    public CityGradeBeanDao getCityGradeBeanDao() {
        return cityGradeBeanDao;
    }

    public CityListBeanDao getCityListBeanDao() {
        return cityListBeanDao;
    }

    public GradeBeanDao getGradeBeanDao() {
        return gradeBeanDao;
    }

    public GradeDataBeanDao getGradeDataBeanDao() {
        return gradeDataBeanDao;
    }

    public ProcessBeanDao getProcessBeanDao() {
        return processBeanDao;
    }

    public UserDataDao getUserDataDao() {
        return userDataDao;
    }

}
