/*
 * Holds one row of an unpaid-order list: order id, insert time, user telephone, user address and
 * pay price, all as strings.
 */
package com.braberio.yej.merchant.vo.createorder;

public class NoPayOrderVO {
    private String orderinfoid, insertime, usertelephone, useraddressinfo, payprice;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    public String getUsertelephone() {
        return usertelephone;
    }

    public void setUsertelephone(String usertelephone) {
        this.usertelephone = usertelephone;
    }

    public String getUseraddressinfo() {
        // Turns a null address into an empty string, so callers can show or join it without a null
        // check. The other getters return null when their field is unset.
        return (useraddressinfo == null ? "" : useraddressinfo);
    }

    public void setUseraddressinfo(String useraddressinfo) {
        this.useraddressinfo = useraddressinfo;
    }

    public String getPayprice() {
        return this.payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }
}
