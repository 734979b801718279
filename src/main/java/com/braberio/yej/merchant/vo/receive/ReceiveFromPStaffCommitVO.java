/*
 * Carries lists of garment and attachment ids together with a downstream staff id, a department id
 * and a transfer date. Every member has plain accessors; the lists are stored by reference and may
 * be null.
 */
package com.braberio.yej.merchant.vo.receive;

import java.util.List;

public class ReceiveFromPStaffCommitVO {
    private List<String> clothlist;
    private List<String> attachlist;
    /**
     * The staff and department ids are independent strings; nothing here requires both or checks
     * that they belong together.
     */
    private String downstaffid;
    private String downdepartmentid;


    public String getDownstaffid() {
        return downstaffid;
    }

    public void setDownstaffid(String downstaffid) {
        this.downstaffid = downstaffid;
    }

    public String getDowndepartmentid() {
        return downdepartmentid;
    }

    public void setDowndepartmentid(String downdepartmentid) {
        this.downdepartmentid = downdepartmentid;
    }

    public List<String> getClothlist() {
        return clothlist;
    }

    public void setClothlist(List<String> clothlist) {
        this.clothlist = clothlist;
    }

    public List<String> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<String> attachlist) {
        this.attachlist = attachlist;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    private String insertime;//流转日期
}
