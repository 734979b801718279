/*
 * Describes one clothing item on a selection list: its order detail id, type name, code,
 * attachment list and a status string. canSelect decides from status alone whether the item may be
 * picked, while selected holds the pick itself and starts false. The two are not tied together
 * here, so callers must check canSelect before calling setSelected(true).
 */
package com.braberio.yej.merchant.vo.hand;

import java.util.List;

/**
 * 功能描述：点货返厂衣物vo
 */
public class HandToUpClothesVO {

    /** 订单详情id*/
    private String orderdetailid;

    /** 衣物类型名*/
    private String clothtypename;

    /** 衣物码*/
    private String clothcode;

    private List<HandToUpAttachVO> attachmentlist;

    private String status;

    /**
     * Returns true unless status is exactly "7": null gives true, "7" gives false, and "07" or "
     * 7" give true because the test is a plain String.equals.
     */
    public boolean  canSelect(){
        boolean flag = false;
        // Testing for null first keeps equals from being called on a null status.
        if(this.status == null || !this.status.equals("7")){
            flag = true;
        }
        return flag;
    }

    /**
     * Starts false, so a new item is unpicked until setSelected(true) is called.
     */
    private boolean selected=false;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getClothtypename() {
        return clothtypename;
    }

    public void setClothtypename(String clothtypename) {
        this.clothtypename = clothtypename;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public List<HandToUpAttachVO> getAttachmentlist() {
        return attachmentlist;
    }

    public void setAttachmentlist(List<HandToUpAttachVO> attachmentlist) {
        this.attachmentlist = attachmentlist;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
