/*
 * Holds one order info id as query input, with a plain getter and setter.
 */
package com.braberio.yej.merchant.vo.abnormal;

/*
 填入的数据
 */
public class AbClothesQueryVO {
    private String orderinfoid;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }
}
