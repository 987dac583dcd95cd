/*
 * Holds the VIP card data: a validity date string, a purchase flag kept as a string and a boolean
 * expiry flag. VipPresenter.buildVipItems creates it from a VipBean and puts it first in the VIP
 * item list. As a MultiItemEntity it reports one fixed item type.
 */
package com.easy.easyandroid.core.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VipCardBean implements MultiItemEntity {

    /**
     * 过期时间
     */
    private String vipValidDate;

    /**
     * 是否VIP用户
     */
    private String purchase;

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    /**
     * 是否过期
     */
    private boolean expire;

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public VipCardBean(String vipValidDate, String purchase, boolean expire) {
        this.vipValidDate = vipValidDate;
        this.purchase = purchase;
        this.expire = expire;
    }

    public String getVipValidDate() {
        return vipValidDate;
    }

    public void setVipValidDate(String vipValidDate) {
        this.vipValidDate = vipValidDate;
    }


    @Override
    public int getItemType() {
        // Fixed for all instances, so every card shares one item type.
        return 0x3d4;
    }
}
