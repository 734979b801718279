/*
 * Describes one garment within an order detail: codes, status, prices, colour, special
 * requirement, defect images, attachments and refund status. canSendTo tests the status, and
 * getRefundStatesStr maps the refund status code to a Chinese label. getRefundstatus turns null
 * into an empty string, while getRefundStatesStr reads the field directly.
 */
package com.braberio.yej.merchant.vo.order;

import java.util.List;

public class OrderUserDetailClothesVO {
    private String clothcode;
    private String orderdetailid;
    private String status;

    private String clothimage;
    private String typename;
    private String washprice;
    private String insureprice;
    private String color;
    private String specialrequirement;
    /**
     * Defect pictures, each an image plus a description; null until set.
     */
    private List<OrderUserDetailDefectVO> imagelist;
    private List<OrderUserDetailAttachVO> attachlist;

    private String refundstatus;

    /**
     * True only for status "3" or "4"; null or any other code gives false. The null test comes
     * first so equals is never called on null.
     */
    public boolean canSendTo() {
        return status != null && (status.equals("3") || status.equals("4"));
    }

    public String getStatus() {
        return status;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public String getClothimage() {
        return clothimage;
    }

    public void setClothimage(String clothimage) {
        this.clothimage = clothimage;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getWashprice() {
        return washprice;
    }

    public void setWashprice(String washprice) {
        this.washprice = washprice;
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

    public List<OrderUserDetailDefectVO> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<OrderUserDetailDefectVO> imagelist) {
        this.imagelist = imagelist;
    }

    public List<OrderUserDetailAttachVO> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<OrderUserDetailAttachVO> attachlist) {
        this.attachlist = attachlist;
    }

    public String getRefundstatus() {
        // Null is reported as an empty string so callers can compare without a null check; the
        // stored field itself stays null.
        return refundstatus==null?"":refundstatus;
    }

    public String getRefundStatesStr(){
        // Nested ternaries map codes "0" to "6" to labels, e.g. "2" gives 退款成功 (refund succeeded)
        // and "6" gives 拒绝退款 (refund refused); null or any other code gives an empty string.
        return refundstatus!=null?(
                refundstatus.equals("0")?"申请退款中":(
                        refundstatus.equals("1")?"正在处理":(
                                refundstatus.equals("2")?"退款成功":
                                        (refundstatus.equals("3")?"退款失败":refundstatus.equals("4")?"现金审核通过":refundstatus.equals("5")?"线上支付审核通过":refundstatus.equals("6")?"拒绝退款":""))))
                :"";
    }

    public void setRefundstatus(String refundstatus) {
        this.refundstatus = refundstatus;
    }
}
