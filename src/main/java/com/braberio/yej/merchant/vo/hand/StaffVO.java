/*
 * Groups staff under one department: each instance holds a department name, a department id and
 * the StaffSubVO members of that group.
 */
package com.braberio.yej.merchant.vo.hand;

import java.util.List;

/**
 * 功能描述：点货返厂——查询员工列表结果VO
 */
public class StaffVO {

    /** 组名*/
    private String departmentname;

    /** 组id*/
    private String departmentid;

    /** 员工列表*/
    private List<StaffSubVO> stafflist;

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public List<StaffSubVO> getStafflist() {
        return stafflist;
    }

    /**
     * Keeps the given list by reference; null is accepted and is returned as is by getStafflist.
     */
    public void setStafflist(List<StaffSubVO> stafflist) {
        this.stafflist = stafflist;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }
}
