/*
 * Carries a whole-number rechargemoney and a telephone, both set-only; the amount defaults to 0.
 */
package com.braberio.yej.merchant.vo.user;

public class RechargeCommitVO {
	private int rechargemoney;
	private String telephone;

	public void setRechargemoney(int rechargemoney) {
		this.rechargemoney = rechargemoney;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
