/*
 * Holds a submission made of barcode strings and attachment image references, together with staff
 * and department ids. Unlike HandToMechantCommitVO, it has no shop id. Accessors store and return
 * fields directly, so each list is the caller's own reference and any unset value is null.
 */
package com.braberio.yej.merchant.vo.hand;

import java.util.List;

/**
 * 功能描述：提交点货返厂VO
 */
public class HandToUpCommitVO {

    /** 条码列表*/
    private List<String> barcodelist;

    /** 附件图片列表*/
    private List<String> attachlist;

    /** 高级员工ID*/
    private String highstaffid;

    /** 高级部门ID*/
    private String highdepartmentid;

    public List<String> getBarcodelist() {
        return barcodelist;
    }

    public void setBarcodelist(List<String> barcodelist) {
        this.barcodelist = barcodelist;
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

    public List<String> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<String> attachlist) {
        this.attachlist = attachlist;
    }
}
