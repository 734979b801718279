/*
 * Holds one text entry and its insert time, both as strings with no parsing or checks.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderLogisticSubVO {
    private String descr;
    /**
     * Kept as a raw string; no date format is enforced here.
     */
    private String insertime;

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
