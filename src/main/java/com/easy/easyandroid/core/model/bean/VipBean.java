/*
 * Carries the VIP state and the benefit rows from a response; every field is read-only, holding
 * either a String or the list.
 */
package com.easy.easyandroid.core.model.bean;

import java.util.List;

/**
 * VIP information. The card fields and the benefit list sit beside state and note.
 */
public class VipBean extends BaseBean {

    /**
     * 是否VIP用户
     */
    private String purchase;

    /**
     * 是否过期
     */
    private String expire;

    /**
     * 过期时间
     */
    private String expireAt;

    /**
     * VipEquityBean has a matching headLine field; here the headline is kept apart from the list
     * entries.
     */
    private String headLine;

    /**
     * Each entry is a bare title and value pair. VipEquityBean holds the same pair plus headLine
     * and an item type.
     */
    private List<ListBean> list;

    public String getPurchase() {
        return purchase;
    }

    public String getExpire() {
        return expire;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getHeadLine() {
        return headLine;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;

        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
