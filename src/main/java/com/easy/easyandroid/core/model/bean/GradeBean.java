/*
 * Carries the grade list from a response next to its text form in gradeDataStr, the same layout as
 * CityListBean. The data list has no setter, so it is filled only by code that writes the field
 * directly.
 */
package com.easy.easyandroid.core.model.bean;

import java.util.List;

/**
 * 年级列表, data 以 JSON 保存在 gradeDataStr (greenDAO entity)
 */
public class GradeBean extends BaseBean {

    private Long beanId;

    private String gradeDataStr;

    private List<GradeDataBean> data;

    public GradeBean() {
    }

    public Long getBeanId() {
        return beanId;
    }

    public void setBeanId(Long beanId) {
        this.beanId = beanId;
    }

    public String getGradeDataStr() {
        return gradeDataStr;
    }

    public void setGradeDataStr(String gradeDataStr) {
        this.gradeDataStr = gradeDataStr;
    }

    public List<GradeDataBean> getData() {
        return data;
    }

}
