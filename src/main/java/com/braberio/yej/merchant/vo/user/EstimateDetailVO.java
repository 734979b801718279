/*
 * Holds one detail line of a settlement: an address text, an update time and an order-info ID, all
 * kept as strings exactly as set, with no parsing of the time.
 */
package com.braberio.yej.merchant.vo.user;

public class EstimateDetailVO {

	private String addressinfo;
	private String updatetime;
	private String orderinfoid;

	public String getAddressinfo() {
		return addressinfo;
	}

	public void setAddressinfo(String addressinfo) {
		this.addressinfo = addressinfo;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getOrderinfoid() {
		return orderinfoid;
	}

	public void setOrderinfoid(String orderinfoid) {
		this.orderinfoid = orderinfoid;
	}

}
