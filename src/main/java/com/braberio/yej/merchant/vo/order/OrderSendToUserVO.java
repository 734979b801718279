/*
 * Holds one order detail line. orderdetailid can be read back, while clothcode, clothname and
 * refundstatus have setters only, with no getters.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderSendToUserVO {
	private String orderdetailid;
	private String clothcode;
	private String clothname;
	private String refundstatus;

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public void setClothcode(String clothcode) {
		this.clothcode = clothcode;
	}

	public void setClothname(String clothname) {
		this.clothname = clothname;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}
}
