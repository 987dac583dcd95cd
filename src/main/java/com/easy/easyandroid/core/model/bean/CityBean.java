/*
 * A plain city record with a Long key beanId, a string id, a name, a numeric cityId and a pid
 * string. The all-arguments constructor sets every field in declaration order, and the empty
 * constructor leaves them all null. Each field has a plain getter and setter that neither checks
 * nor copies the value.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * 城市 (greenDAO entity)
 */
public class CityBean {

    private Long beanId;

    private String id;

    private String name;

    private Long cityId;

    private String pid;

    public CityBean() {
    }

    public CityBean(Long beanId, String id, String name, Long cityId, String pid) {
        this.beanId = beanId;
        this.id = id;
        this.name = name;
        this.cityId = cityId;
        this.pid = pid;
    }

    public Long getBeanId() {
        return beanId;
    }

    public void setBeanId(Long beanId) {
        this.beanId = beanId;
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

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
