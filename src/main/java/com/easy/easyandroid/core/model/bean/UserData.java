/*
 * Stores the signed-in user as one greenDAO row. The row holds the profile fields (phone, card
 * number, name, head, grade, class and parent name) plus the session id. Every field has a getter
 * and a setter with no checks, so any of them may be null.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * 当前用户 (greenDAO entity)
 */
public class UserData {

    /**
     * Long row key for the store, null until the row is saved; it is separate from the String id
     * carried in the data.
     */
    private Long dbId;

    private String id;

    /**
     * sessionId lives in the same row as the profile, so replacing the user row replaces the
     * session id too.
     */
    private String sessionId;

    private String phone;

    private String cardNo;

    private String name;

    private String head;

    private String gradeName;

    private String className;

    private String parentName;

    public UserData() {
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

}
