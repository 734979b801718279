/*
 * Holds one visit task row: order info id, address, pick-cloth time, insert time and telephone.
 * Every field is a string stored as given, so time values keep whatever format the setter received
 * and no field is checked for null.
 */
package com.braberio.yej.merchant.vo.createorder;

public class VisitTaskVO {
    private String orderinfoid;
    private String addressinfo;
    private String pickclothtime;
    private String insertime;
    private String telephone;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getAddressinfo() {
        return addressinfo;
    }

    public void setAddressinfo(String addressinfo) {
        this.addressinfo = addressinfo;
    }

    public String getPickclothtime() {
        return pickclothtime;
    }

    public void setPickclothtime(String pickclothtime) {
        this.pickclothtime = pickclothtime;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
