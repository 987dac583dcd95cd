/*
 * Wraps a UserData in data; getData returns null when the response has none.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * Answer that carries the whole user in its data field.
 */
public class UserBean extends BaseBean {

    private UserData data;

    public UserData getData() {
        return data;
    }
}
