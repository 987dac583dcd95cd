/*
 * A server answer that adds a content string to the state and note inherited from BaseBean.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * Answer holding the about text.
 */
public class AboutBean extends BaseBean {

    private String content;

    public String getContent() {
        return content;
    }
}
