/*
 * Holds one customer order row: orderinfoid, useraddressinfo and telephone strings, plus an all
 * flag that is false until setAll is called. Every field has a plain getter and setter, and
 * nothing is validated.
 */
package com.braberio.yej.merchant.vo.tocustom;

public class CustomItemVO {
	private String orderinfoid;
	private String useraddressinfo;
	private String telephone;
	private boolean all;

	public String getOrderinfoid() {
		return orderinfoid;
	}

	public void setOrderinfoid(String orderinfoid) {
		this.orderinfoid = orderinfoid;
	}

	public String getUseraddressinfo() {
		return useraddressinfo;
	}

	public void setUseraddressinfo(String useraddressinfo) {
		this.useraddressinfo = useraddressinfo;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}
}
