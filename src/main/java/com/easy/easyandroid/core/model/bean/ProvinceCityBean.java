/*
 * Holds one flattened picker entry built only through its constructor; with no setters, a changed
 * pick needs a new object.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * One entry of the region picker: a city with the province it belongs to. A province without
 * cities stands for itself, with its own id as the city id.
 */
public class ProvinceCityBean {

    private String provinceId;

    private String cityName;

    private String cityId;

    /**
     * Takes no province name, so only provinceId links an entry back to its province.
     */
    public ProvinceCityBean(String provinceId, String cityName, String cityId) {
        this.provinceId = provinceId;
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }
}
