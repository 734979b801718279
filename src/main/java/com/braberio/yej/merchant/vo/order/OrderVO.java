/*
 * Wraps a list of OrderSubVO summaries with one base image URL string for the whole list; both are
 * stored and returned as given.
 */
package com.braberio.yej.merchant.vo.order;

import java.util.List;

public class OrderVO {
    private String baseimageurl;
    private List<OrderSubVO> orderlist;

    public String getBaseimageurl() {
        return baseimageurl;
    }

    public void setBaseimageurl(String baseimageurl) {
        this.baseimageurl = baseimageurl;
    }

    public List<OrderSubVO> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<OrderSubVO> orderlist) {
        this.orderlist = orderlist;
    }
}
