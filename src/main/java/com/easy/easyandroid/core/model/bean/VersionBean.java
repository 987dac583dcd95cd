/*
 * Adds the package URL and the update flag to BaseBean.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * Answer to the version check. The change log comes in note, update is "1" for a forced update.
 */
public class VersionBean extends BaseBean {

    /**
     * 安装包地址
     */
    private String url;

    /**
     * A String, not a boolean, so it is read by comparing text with "1".
     */
    private String update;

    public String getUrl() {
        return url;
    }

    public String getUpdate() {
        return update;
    }
}
