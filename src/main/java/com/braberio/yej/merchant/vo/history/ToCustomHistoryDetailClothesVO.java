/*
 * Gathers the full detail of one clothing item: its id, status, image, two prices, code, type
 * name, colour and special requirement. It also holds two lists, one of
 * ToCustomHistoryDetailAttachVO entries and one of ToCustomHistoryDetailDefectVO entries. Prices
 * are strings, so any arithmetic on washprice or insureprice needs parsing first.
 * ToCustomHistoryDetailVO holds one of these as its orderdetail.
 */
package com.braberio.yej.merchant.vo.history;

import java.util.List;

public class ToCustomHistoryDetailClothesVO {

    /** 订单详情id*/
    private String orderdetailid;

    /** 衣服状态*/
    private String status;

    /** 衣服图片*/
    private String clothimage;

    /** 洗衣费*/
    private String washprice;

    /** 衣物码*/
    private String clothcode;

    /** 衣物名*/
    private String typename;

    /** 保险费*/
    private String insureprice;

    /** 颜色*/
    private String color;

    /** 特殊要求*/
    private String specialrequirement;

    /**
     * Holds the item's attachment entries by reference; it is null until set, not an empty list.
     */
    private List<ToCustomHistoryDetailAttachVO> attachlist;

    /**
     * Named imagelist but typed as the defect bean, so each entry pairs an image with its
     * description.
     */
    private List<ToCustomHistoryDetailDefectVO> imagelist;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClothimage() {
        return clothimage;
    }

    public void setClothimage(String clothimage) {
        this.clothimage = clothimage;
    }

    /**
     * Returns the price as text; for example "12.50" must be converted to a number before it can
     * be added to insureprice.
     */
    public String getWashprice() {
        return washprice;
    }

    public void setWashprice(String washprice) {
        this.washprice = washprice;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getInsureprice() {
        return insureprice;
    }

    public void setInsureprice(String insureprice) {
        this.insureprice = insureprice;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSpecialrequirement() {
        return specialrequirement;
    }

    public void setSpecialrequirement(String specialrequirement) {
        this.specialrequirement = specialrequirement;
    }

    public List<ToCustomHistoryDetailAttachVO> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<ToCustomHistoryDetailAttachVO> attachlist) {
        this.attachlist = attachlist;
    }

    public List<ToCustomHistoryDetailDefectVO> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<ToCustomHistoryDetailDefectVO> imagelist) {
        this.imagelist = imagelist;
    }
}
