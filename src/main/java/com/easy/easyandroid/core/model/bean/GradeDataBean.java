/*
 * Holds one grade with a Long row key kept apart from the grade's own String id.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * 年级 (greenDAO entity)
 */
public class GradeDataBean {

    /**
     * Long row key for the store, null until the row is saved; it is separate from id, which holds
     * the grade's String id from the data.
     */
    private Long gradeDataBeanId;

    private Long dataId;

    /**
     * Both id and name are plain Strings with no checks, so either may be null.
     */
    private String id;

    private String name;

    public GradeDataBean() {
    }

    public Long getGradeDataBeanId() {
        return gradeDataBeanId;
    }

    public void setGradeDataBeanId(Long gradeDataBeanId) {
        this.gradeDataBeanId = gradeDataBeanId;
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

}
