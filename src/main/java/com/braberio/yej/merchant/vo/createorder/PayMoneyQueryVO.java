/*
 * Holds an order info id and a hasweixin value as the input of a payment amount query, each with a
 * plain getter and setter.
 */
package com.braberio.yej.merchant.vo.createorder;

public class PayMoneyQueryVO {
    private String orderinfoid;
    private String hasweixin;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getHasweixin() {
        return hasweixin;
    }

    public void setHasweixin(String hasweixin) {
        this.hasweixin = hasweixin;
    }
}
