/*
 * Describes one clothing item offered for selection: its order detail id, type name, code, a list
 * of ToCustomAttachVO attachments and a status string. It matches HandToUpClothesVO except for the
 * attachment type and follows the same rule. canSelect reads only status, while selected is a
 * separate flag that starts false and is never checked against canSelect here.
 */
package com.braberio.yej.merchant.vo.hand;

import com.braberio.yej.merchant.vo.tocustom.ToCustomAttachVO;

import java.util.List;

/**
 * 功能描述：商家点货返厂衣物vo
 */
public class ToMechantClothesVO {

    /** 订单详情id*/
    private String orderdetailid;

    /** 衣物类型名*/
    private String clothtypename;

    /** 衣物码*/
    private String clothcode;

    private List<ToCustomAttachVO> attachmentlist;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Field order has no effect, so declaring this after its accessors changes nothing; it starts
     * false, so new items are unpicked.
     */
    private boolean selected=false;

    private String status;
    /**
     * True for a null status or any value other than exactly "7"; for example "7" yields false,
     * and "5" or null yield true.
     */
    public boolean  canSelect(){
        boolean flag = false;
        if(this.status == null || !this.status.equals("7")){
            flag = true;
        }
        return flag;
    }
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

    public List<ToCustomAttachVO> getAttachmentlist() {
        return attachmentlist;
    }

    public void setAttachmentlist(List<ToCustomAttachVO> attachmentlist) {
        this.attachmentlist = attachmentlist;
    }
}
