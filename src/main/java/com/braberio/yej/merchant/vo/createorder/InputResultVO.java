/*
 * Holds an order info id and a hasweixin value, both as strings, each with a plain getter and
 * setter.
 */
package com.braberio.yej.merchant.vo.createorder;

public class InputResultVO {
    private String orderinfoid;
    private String hasweixin;

    public String getHasweixin() {
        return hasweixin;
    }

    public void setHasweixin(String hasweixin) {
        this.hasweixin = hasweixin;
    }

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }
}
