/*
 * Adds one read-only field, the image URL, on top of BaseBean.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * Answer to an avatar upload. The image URL sits beside state and note.
 */
public class HeadBean extends BaseBean {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
