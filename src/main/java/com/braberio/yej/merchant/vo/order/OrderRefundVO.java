/*
 * Carries a refund reason together with the order and sub-order ids it applies to, all plain
 * strings set and read without validation.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderRefundVO {
    /**
     * Free text; its length and content are not limited here.
     */
    private String refundreason;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    private String orderinfoid;
    private String orderdetailid;

    public String getRefundreason() {
        return refundreason;
    }

    public void setRefundreason(String refundreason) {
        this.refundreason = refundreason;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }
}
