/*
 * Gathers an order submission: payment way, order info id, total fee, telephone, hasweixin,
 * take-cloth type and the list of OrderDetailVO garments. Each field is stored exactly as given,
 * with no parsing or checks.
 */
package com.braberio.yej.merchant.vo.createorder;

import java.util.List;

public class OrderCommitVO {
    private String payway;
    private String orderinfoid;
    private String totlefee;
    private String telphone;
    private String hasweixin;
    private String takeclothtype;
    /**
     * The list is kept by reference, so changes made to it after setOrderdetaillist show through
     * getOrderdetaillist.
     */
    private List<OrderDetailVO> orderdetaillist;

    /**
     * This is the only constructor, so the class has no no-arg constructor and every instance is
     * built with a take-cloth type. That value may still be null and can be replaced through its
     * setter.
     */
    public OrderCommitVO(String takeclothtype) {
        this.takeclothtype = takeclothtype;
    }

    public String getTakeclothtype() {
        return takeclothtype;
    }

    public void setTakeclothtype(String takeclothtype) {
        this.takeclothtype = takeclothtype;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getTotlefee() {
        return totlefee;
    }

    public void setTotlefee(String totlefee) {
        this.totlefee = totlefee;
    }

    public List<OrderDetailVO> getOrderdetaillist() {
        return orderdetaillist;
    }

    public void setOrderdetaillist(List<OrderDetailVO> orderdetaillist) {
        this.orderdetaillist = orderdetaillist;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getHasweixin() {
        return hasweixin;
    }

    public void setHasweixin(String hasweixin) {
        this.hasweixin = hasweixin;
    }
}
