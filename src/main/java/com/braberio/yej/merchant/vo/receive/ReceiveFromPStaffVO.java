/*
 * Summary row of one transfer record: its id, item count, status, insert time, a real name and the
 * department it last came from. All are strings with plain accessors, and none is checked or
 * derived from another.
 */
package com.braberio.yej.merchant.vo.receive;

public class ReceiveFromPStaffVO {
    private String lastffid;//流转单号

    public String getLastffid() {
        return lastffid;
    }

    public void setLastffid(String lastffid) {
        this.lastffid = lastffid;
    }

    public String getCountnum() {
        return countnum;
    }

    public void setCountnum(String countnum) {
        this.countnum = countnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The count is text, so sorting or summing it needs parsing by the caller; a non-numeric value
     * is accepted.
     */
    private String countnum;//数量
    private String status;
    private String insertime;
    private String realname;


    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getLastdepartmentid() {
        return lastdepartmentid;
    }

    public void setLastdepartmentid(String lastdepartmentid) {
        this.lastdepartmentid = lastdepartmentid;
    }

    private String lastdepartmentid;
}
