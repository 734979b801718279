/*
 * Mutable holder of an order id and a refund flag, both set and read through plain accessors.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderDetailQueryVO {
        private String orderinfoid;

    public OrderDetailQueryVO(){
    }

    /**
     * Starts as an empty string rather than null, so a caller that never sets it still reads a
     * non-null value.
     */
    private String isrefund="";

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getIsrefund() {
        return isrefund;
    }

    public void setIsrefund(String isrefund) {
        this.isrefund = isrefund;
    }
}
