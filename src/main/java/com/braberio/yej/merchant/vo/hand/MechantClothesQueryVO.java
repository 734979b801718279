/*
 * Carries a single shop id as a query filter; it stays null until setShopid is called.
 */
package com.braberio.yej.merchant.vo.hand;

/**
 * 功能描述：商家点货到厂查询条件VO
 */
public class MechantClothesQueryVO {

    /** 店铺id*/
    private String shopid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }
}
