/*
 * Holds the region and grade the user picked as one greenDAO row whose seven fields map one to one
 * onto the CITY_GRADE_BEAN columns defined in CityGradeBeanDao.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * 选中的地区和年级 (greenDAO entity)
 */
public class CityGradeBean {

    /**
     * Row key, null until insert; CityGradeBeanDao.updateKeyAfterInsert then writes the new row id
     * here, and hasKey reads it to tell saved rows from new ones.
     */
    private Long id;

    private String provinceName;

    /**
     * Any of these String fields left null is not bound on insert and reads back as null.
     */
    private String provinceId;

    private String cityName;

    private String cityId;

    private String gradeName;

    private String gradeId;

    public CityGradeBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

}
