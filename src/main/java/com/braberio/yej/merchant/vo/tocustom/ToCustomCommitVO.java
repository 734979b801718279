/*
 * Carries two lists of string IDs, order details and attachments, in one submission; both are null
 * until set and the setters store the lists as given.
 */
package com.braberio.yej.merchant.vo.tocustom;

import java.util.List;

public class ToCustomCommitVO {
	private List<String> orderDetailist;
	private List<String> attachlist;

	public List<String> getOrderDetailist() {
		return orderDetailist;
	}

	public void setOrderDetailist(List<String> orderDetailist) {
		this.orderDetailist = orderDetailist;
	}

	public List<String> getAttachlist() {
		return attachlist;
	}

	public void setAttachlist(List<String> attachlist) {
		this.attachlist = attachlist;
	}

}
