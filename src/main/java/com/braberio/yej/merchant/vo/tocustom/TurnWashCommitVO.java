/*
 * Carries a list of order-detail ID strings in one submission; the list is null until set and is
 * stored as given.
 */
package com.braberio.yej.merchant.vo.tocustom;

import java.util.List;

public class TurnWashCommitVO {

	private List<String> orderdetailidlist;

	public List<String> getOrderdetailidlist() {
		return orderdetailidlist;
	}

	public void setOrderdetailidlist(List<String> orderdetailidlist) {
		this.orderdetailidlist = orderdetailidlist;
	}

}
