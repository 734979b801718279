/*
 * Holds a shop's shopid and shopname strings and a working flag. The flag stays false until
 * setWorking is called, and the strings stay null.
 */
package com.braberio.yej.merchant.vo.hand;

public class MechantVO {
	private String shopid;
	private String shopname;
	private boolean working;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public boolean isWorking() {
		return working;
	}

	public void setWorking(boolean working) {
		this.working = working;
	}
}
