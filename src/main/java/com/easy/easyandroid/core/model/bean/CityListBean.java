/*
 * Carries the region list from a response and, as a greenDAO row, stores only its key and the JSON
 * text. The data list is not a column in CityListBeanDao.
 */
package com.easy.easyandroid.core.model.bean;

import java.util.List;

/**
 * 地区列表, data 以 JSON 保存在 cityDataStr (greenDAO entity)
 */
public class CityListBean extends BaseBean {

    private Long beanId;

    private String cityDataStr;

    /**
     * No setter here fills it, and a row read by CityListBeanDao leaves it null.
     */
    private List<CityDataBean> data;

    public CityListBean() {
    }

    public Long getBeanId() {
        return beanId;
    }

    public void setBeanId(Long beanId) {
        this.beanId = beanId;
    }

    public String getCityDataStr() {
        return cityDataStr;
    }

    public void setCityDataStr(String cityDataStr) {
        this.cityDataStr = cityDataStr;
    }

    public List<CityDataBean> getData() {
        return data;
    }

}
