/*
 * Holds one benefit row for a multi-type list adapter. It has setters for title, value and
 * headLine, so rows can be built on the client, and its item type is a fixed constant.
 */
package com.easy.easyandroid.core.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One benefit row of the VIP list. Only the first row carries the headline.
 */
public class VipEquityBean implements MultiItemEntity {

    /**
     * Settable here, unlike headLine in VipBean, so the headline is placed on a row by the client
     * rather than parsed.
     */
    private String headLine;

    private String title;

    private String value;

    public String getHeadLine() {
        return headLine;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getItemType() {
        // The adapter picks the benefit layout by this value, so it must differ from the card's
        // item type in the VIP list.
        return 0x28c;
    }
}
