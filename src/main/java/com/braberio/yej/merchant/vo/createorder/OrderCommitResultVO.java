/*
 * Holds the total money and service fee returned after an order is committed. Both are strings, so
 * whoever sets them decides their number format.
 */
package com.braberio.yej.merchant.vo.createorder;

public class OrderCommitResultVO {
    private String totelmoneys;
    private String servicefee;

    public String getTotelmoneys() {
        return totelmoneys;
    }

    public void setTotelmoneys(String totelmoneys) {
        this.totelmoneys = totelmoneys;
    }

    public String getServicefee() {
        return servicefee;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }
}
