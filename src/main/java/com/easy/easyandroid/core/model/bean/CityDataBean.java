/*
 * Holds one province, with its id, name and parent id, and loads that province's cities from the
 * database on demand. The greenDAO session arrives through __setDaoSession, and getCitys needs it
 * the first time it runs. After that first load, the fetched list is cached in citys and returned
 * as is.
 */
package com.easy.easyandroid.core.model.bean;

import com.easy.easyandroid.core.model.dao.CityBeanDao;
import com.easy.easyandroid.core.model.dao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 省份及其城市 (greenDAO entity)
 */
public class CityDataBean {

    /**
     * Long row key of this province, and the value getCitys passes to CityBeanDao.findByCityId, so
     * it has to be set before the cities are loaded.
     */
    private Long cityDataBeanId;

    private Long dataId;

    private String id;

    private String name;

    private String pid;

    /**
     * No setter fills this list; it stays null until getCitys loads it.
     */
    private List<CityBean> citys;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public CityDataBean() {
    }

    /**
     * Sets every stored field but leaves citys null, so a bean built here still loads its cities
     * lazily.
     */
    public CityDataBean(Long cityDataBeanId, Long dataId, String id, String name, String pid) {
        this.cityDataBeanId = cityDataBeanId;
        this.dataId = dataId;
        this.id = id;
        this.name = name;
        this.pid = pid;
    }

    public Long getCityDataBeanId() {
        return cityDataBeanId;
    }

    public void setCityDataBeanId(Long cityDataBeanId) {
        this.cityDataBeanId = cityDataBeanId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CityBean> getCitys() {
        if (citys == null) {
            final DaoSession daoSession = this.daoSession;
            // Without a session there is no DAO to query, so a bean that was never attached fails
            // here instead of returning an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CityBeanDao targetDao = daoSession.getCityBeanDao();
            List<CityBean> citysNew = targetDao.findByCityId(cityDataBeanId);
            // The query runs outside the lock, so two threads may both run it; the re-check inside
            // the lock keeps the first result and drops the other.
            synchronized (this) {
                if (citys == null) {
                    citys = citysNew;
                }
            }
        }
        return citys;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
