/*
 * Carries one submission as a mutable bean: a list of clothing entries, a list of attachment image
 * references, a shop id, and the chosen staff and department ids. Each accessor reads or replaces
 * its field directly with no checks, so any field never set stays null.
 */
package com.braberio.yej.merchant.vo.hand;

import java.util.List;

/**
 * 功能描述：提交点货返厂VO
 */
public class HandToMechantCommitVO {

    /** 衣服列表*/
    private List<String> clothlist;

    /** 附件图片列表*/
    private List<String> attachlist;

    /** 店铺id*/
    private String shopid;

    /** 高级员工ID*/
    private String highstaffid;

    /** 高级部门ID*/
    private String highdepartmentid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getHighstaffid() {
        return highstaffid;
    }

    public void setHighstaffid(String highstaffid) {
        this.highstaffid = highstaffid;
    }

    public String getHighdepartmentid() {
        return highdepartmentid;
    }

    public void setHighdepartmentid(String highdepartmentid) {
        this.highdepartmentid = highdepartmentid;
    }

    public List<String> getClothlist() {
        return clothlist;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getClothlist.
     */
    public void setClothlist(List<String> clothlist) {
        this.clothlist = clothlist;
    }

    public List<String> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<String> attachlist) {
        this.attachlist = attachlist;
    }
}
