/*
 * Holds a staff entry's staffid, realname and telephone strings with plain accessors; unlike
 * MerchantStaffVO it has no department field.
 */
package com.braberio.yej.merchant.vo.hand;

public class StaffSubVO {
	private String staffid;
	private String realname;
	private String telephone;

	public String getStaffid() {
		return staffid;
	}

	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
