/*
 * Wraps one ToCustomHistoryDetailClothesVO, stored as orderdetail, together with a baseimageurl
 * string. A reader gets the item detail and that URL string in a single object, and either field
 * stays null if unset.
 */
package com.braberio.yej.merchant.vo.history;

public class ToCustomHistoryDetailVO {

    private String baseimageurl;

    private ToCustomHistoryDetailClothesVO orderdetail;

    public String getBaseimageurl() {
        return baseimageurl;
    }

    public void setBaseimageurl(String baseimageurl) {
        this.baseimageurl = baseimageurl;
    }

    public ToCustomHistoryDetailClothesVO getOrderdetail() {
        return orderdetail;
    }

    public void setOrderdetail(ToCustomHistoryDetailClothesVO orderdetail) {
        this.orderdetail = orderdetail;
    }
}
