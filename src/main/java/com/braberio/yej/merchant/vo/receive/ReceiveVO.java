/*
 * Summary row pairing a transfer record (id, count, status, insert time) with a department id and
 * name. Each field is an independent string; the name is not looked up from the id here, so the
 * two can disagree if set separately.
 */
package com.braberio.yej.merchant.vo.receive;

public class ReceiveVO {
    private String lastdepartmentid;//部门ID
    private String departname;//部门名称

    public String getDepartname() {
        return departname;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String lastffid;//流转单号
    /**
     * Stored as a string, so an empty or non-numeric count passes through unchanged.
     */
    private String countnum;//数量
    private String status;
    private String insertime;

    public String getCountnum() {
        return countnum;
    }

    public void setCountnum(String countnum) {
        this.countnum = countnum;
    }

    public String getLastdepartmentid() {
        return lastdepartmentid;
    }

    public void setLastdepartmentid(String lastdepartmentid) {
        this.lastdepartmentid = lastdepartmentid;
    }

    public String getLastffid() {
        return lastffid;
    }

    public void setLastffid(String lastffid) {
        this.lastffid = lastffid;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }
}
