/*
 * Carries one order detail id as the key of a detail request; it stays null until set.
 */
package com.braberio.yej.merchant.vo.history;

public class ToCustomHistoryDetailQueryVO {

    private String orderdetailid;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }
}
