/*
 * Summarises one history record as plain strings: department name, insert time, department and
 * staff ids, an item count and a status. Because the count is text, callers must parse it before
 * summing or sorting; as text, "12" sorts before "9".
 */
package com.braberio.yej.merchant.vo.history;

/**
 * 功能描述：点货历史VO
 */
public class HandHistoryVO {

    /** 部门名*/
    private String departname;
    
    /** 点货时间 */
    private String insertime;

    /** 部门id */
    private String latestdepartmentid;

    /** 员工id */
    private String latestffid;

    /** 几件衣服*/
    private String countnum;

    /** 状态*/
    private String status;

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

    /**
     * Returns the count exactly as stored, or null if it was never set.
     */
    public String getCountnum() {
        return countnum;
    }

    public void setCountnum(String countnum) {
        this.countnum = countnum;
    }

    public String getLatestdepartmentid() {
        return latestdepartmentid;
    }

    public void setLatestdepartmentid(String latestdepartmentid) {
        this.latestdepartmentid = latestdepartmentid;
    }

    public String getLatestffid() {
        return latestffid;
    }

    public void setLatestffid(String latestffid) {
        this.latestffid = latestffid;
    }

    /**
     * The time is kept as text with no parsing, so its format is whatever the setter received.
     */
    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }
}
