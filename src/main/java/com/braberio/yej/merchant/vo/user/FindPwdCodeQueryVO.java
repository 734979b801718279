/*
 * Carries a username and a telephone, both set-only; nothing here checks that they belong
 * together.
 */
package com.braberio.yej.merchant.vo.user;

public class FindPwdCodeQueryVO {
	private String username;
	private String telephone;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
