/*
 * Wraps the list of joinable classes from a response; each entry pairs a class id and name with
 * its grade id and name, and with no setters the entries are read-only.
 */
package com.easy.easyandroid.core.model.bean;

import java.util.List;

/**
 * Classes the user can join, each with its grade.
 */
public class ClassBean extends BaseBean {

    /**
     * Left null if nothing sets it; no empty list is created here as a default.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String classId;

        private String className;

        private String gradeId;

        private String gradeName;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getGradeName() {
            return gradeName;
        }
    }
}
