/*
 * Holds the login response: staff name, phone, shop and department, session ID, staff status, a
 * take-cloth type, the list of LoginSubVO cloth types and an encrypted openfire password. Only
 * getOpenfirepwd does work: it decrypts the stored value with Blowfish using the class-wide key,
 * while the setter stores the value as received.
 */
package com.braberio.yej.merchant.vo.user;

import com.braberio.yej.merchant.utils.Blowfish;

import java.util.List;

public class LoginVO {
	private String realname;
	private String telephone;
	private String shopid;
	private String departmentid;
	private String shopname;
	private String openfirepwd;
	private List<LoginSubVO> clothtype;
	private String staffstatus;
	private String sessionid;
	private String takeclothtype;

	public String getSessionid() {
		return sessionid;
	}

	public String getTakeclothtype() {
		return takeclothtype;
	}

	public void setTakeclothtype(String takeclothtype) {
		this.takeclothtype = takeclothtype;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getStaffstatus() {
		return staffstatus;
	}

	public void setStaffstatus(String staffstatus) {
		this.staffstatus = staffstatus;
	}

	public List<LoginSubVO> getClothtype() {
		return clothtype;
	}

	public void setClothtype(List<LoginSubVO> clothtype) {
		this.clothtype = clothtype;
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

	/**
	 * Shared by every instance; getOpenfirepwd builds a new Blowfish cipher from it on each call.
	 */
	private final static String bkey = "BLOWFISH_KEY_PLACEHOLDER";

	/**
	 * Decrypts on every call instead of caching, so the field keeps what the setter received and
	 * only this getter yields the decrypted string.
	 */
	public String getOpenfirepwd() {
		Blowfish cipher = new Blowfish(bkey);
		String plaintext = cipher.decryptString(openfirepwd);
		return plaintext;
	}

	public void setOpenfirepwd(String openfirepwd) {
		this.openfirepwd = openfirepwd;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(String departmentid) {
		this.departmentid = departmentid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

}
