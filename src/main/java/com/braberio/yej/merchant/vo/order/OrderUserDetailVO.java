/*
 * Holds the full view of one order: id, insert time, status, total and service fees, a base image
 * URL, shop phone, user address text and the garments as OrderUserDetailClothesVO. Every accessor
 * stores or returns its field directly, so the garment list is shared by reference and the fees
 * stay unparsed strings.
 */
package com.braberio.yej.merchant.vo.order;

import java.util.List;

public class OrderUserDetailVO {
    private String orderinfoid;
    private String insertime;
    private String status;
    /**
     * The field and its accessors use the spelling totelfee; renaming one without the others
     * breaks the getter and setter pair.
     */
    private String totelfee;
    private String servicefee;
    /**
     * Stored on its own; nothing in this class joins it to the garment image values.
     */
    private String baseimageurl;
    private List<OrderUserDetailClothesVO> orderdetailist;
    private String useraddressinfo;
    private String shoptelephone;

    public String getShoptelephone() {
        return shoptelephone;
    }

    public void setShoptelephone(String shoptelephone) {
        this.shoptelephone = shoptelephone;
    }

    public String getBaseimageurl() {
        return baseimageurl;
    }

    public void setBaseimageurl(String baseimageurl) {
        this.baseimageurl = baseimageurl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUseraddressinfo() {
        return useraddressinfo;
    }

    public void setUseraddressinfo(String useraddressinfo) {
        this.useraddressinfo = useraddressinfo;
    }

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

    public String getTotelfee() {
        return totelfee;
    }

    public void setTotelfee(String totelfee) {
        this.totelfee = totelfee;
    }

    public List<OrderUserDetailClothesVO> getOrderdetailist() {
        return orderdetailist;
    }

    public void setOrderdetailist(List<OrderUserDetailClothesVO> orderdetailist) {
        this.orderdetailist = orderdetailist;
    }

    public String getServicefee() {
        return servicefee;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }
}
