/*
 * Carries an order id, a sub-order id and a refund status as three unchecked strings. The refund
 * status field is declared after its accessors, which Java allows without any change in behaviour.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderReceiveMoneyVO {
    private String orderinfoid;
    private String orderdetailid;

    public String getRefundstatus() {
        return refundstatus;
    }

    public void setRefundstatus(String refundstatus) {
        this.refundstatus = refundstatus;
    }

    private String refundstatus;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }
}
