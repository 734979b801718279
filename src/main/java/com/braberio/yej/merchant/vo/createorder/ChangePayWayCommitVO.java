/*
 * Carries an order info id and a cash amount for changing an order's payment way. The amount is
 * kept as a string, so parsing and validation fall to the caller.
 */
package com.braberio.yej.merchant.vo.createorder;

public class ChangePayWayCommitVO {
    private String orderinfoid, cashmoney;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getCashmoney() {
        return cashmoney;
    }

    public void setCashmoney(String cashmoney) {
        this.cashmoney = cashmoney;
    }
}
