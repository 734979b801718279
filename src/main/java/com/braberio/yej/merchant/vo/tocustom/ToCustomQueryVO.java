/*
 * Carries a single order-info ID as a query parameter; it stays null until set.
 */
package com.braberio.yej.merchant.vo.tocustom;

public class ToCustomQueryVO {

	private String orderinfoid;

	public String getOrderinfoid() {
		return orderinfoid;
	}

	public void setOrderinfoid(String orderinfoid) {
		this.orderinfoid = orderinfoid;
	}

}
