/*
 * Carries the order info id and a VIP card content string for a payment submission. Both are
 * stored and returned unchanged.
 */
package com.braberio.yej.merchant.vo.createorder;

public class PayCommitVO {
    private String orderinfoid;
    private String vipcardcontent;

    public String getVipcardcontent() {
        return vipcardcontent;
    }

    public void setVipcardcontent(String vipcardcontent) {
        this.vipcardcontent = vipcardcontent;
    }

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }
}
