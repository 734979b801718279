/*
 * Carries one telephone string, its only field, with a plain getter and setter.
 */
package com.braberio.yej.merchant.vo.createorder;

public class SaveCustomCommitVO {
	private String telephone;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
