/*
 * Carries a single shopid string, stored as given and null until set.
 */
package com.braberio.yej.merchant.vo.user;

public class SleepMechantCommitVO {

	private String shopid;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	
}
