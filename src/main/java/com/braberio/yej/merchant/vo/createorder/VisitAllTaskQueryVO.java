/*
 * Holds a shop id as the input of a query for all visit tasks.
 */
package com.braberio.yej.merchant.vo.createorder;

public class VisitAllTaskQueryVO {
    private String shopid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }
}
