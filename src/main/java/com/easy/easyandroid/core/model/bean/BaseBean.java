/*
 * Only getters are declared, so no code in this class writes state or note; they stay null unless
 * they are assigned some other way.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * Envelope of every server answer. The state string drives the result handling and note carries
 * the server's message.
 */
public class BaseBean {

    private String state;

    private String note;

    public String getState() {
        return state;
    }

    public String getNote() {
        return note;
    }
}
