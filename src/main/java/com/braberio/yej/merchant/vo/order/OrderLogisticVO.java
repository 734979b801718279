/*
 * Groups one item's code, image, type name and price with a list of OrderLogisticSubVO entries,
 * each a description plus a time. All values are strings passed through untouched, and the price
 * is never parsed, so formatting and arithmetic are left to callers.
 */
package com.braberio.yej.merchant.vo.order;

import java.util.List;

public class OrderLogisticVO {
    private String clothcode;
    private String clothimage;
    private String typename;
    /**
     * Stored as text; an empty or non-numeric value is accepted as is.
     */
    private String typeprice;
    /**
     * Stays null until set; the getter returns the same list reference it was given, so later
     * changes to that list show through.
     */
    private List<OrderLogisticSubVO> logisticslist;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public String getTypeprice() {
        return typeprice;
    }

    public void setTypeprice(String typeprice) {
        this.typeprice = typeprice;
    }

    public String getClothimage() {
        return clothimage;
    }

    public void setClothimage(String clothimage) {
        this.clothimage = clothimage;
    }

    public List<OrderLogisticSubVO> getLogisticslist() {
        return logisticslist;
    }

    public void setLogisticslist(List<OrderLogisticSubVO> logisticslist) {
        this.logisticslist = logisticslist;
    }
}
