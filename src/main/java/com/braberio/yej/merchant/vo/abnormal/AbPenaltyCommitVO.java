/*
 * Carries a penalty submission for one order detail and garment code, with the indemnity amount to
 * pay.
 */
package com.braberio.yej.merchant.vo.abnormal;

public class AbPenaltyCommitVO {
    private String orderdetailid, clothcode;
    /**
     * This is a primitive double, so an unset amount reads as 0.0 rather than null.
     */
    private double payindemnity;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public double getPayindemnity() {
        return payindemnity;
    }

    public void setPayindemnity(double payindemnity) {
        this.payindemnity = payindemnity;
    }
}
