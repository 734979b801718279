/*
 * Holds one shop id used as the filter for a staff lookup; an unset value is null.
 */
package com.braberio.yej.merchant.vo.hand;

/**
 * 功能描述：点货返厂员工查询VO
 */
public class StaffQueryVO {

    /** 店铺id*/
    private String shopid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }
}
