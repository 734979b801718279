/*
 * Holds one staff record as four strings: merchantstaffid, realname, telephone and departmentid.
 * Each has a plain getter and setter, and none is validated, so any of them may be null or empty
 * when read.
 */
package com.braberio.yej.merchant.vo.hand;

public class MerchantStaffVO {
	private String merchantstaffid;
	private String realname;
	private String telephone;
	private String departmentid;

	public String getMerchantstaffid() {
		return merchantstaffid;
	}

	public void setMerchantstaffid(String merchantstaffid) {
		this.merchantstaffid = merchantstaffid;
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

	public String getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(String departmentid) {
		this.departmentid = departmentid;
	}
}
