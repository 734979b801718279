/*
 * Adds a write-only status string to PageQuery's page index and page size.
 */
package com.braberio.yej.merchant.vo.order;

import com.braberio.yej.merchant.vo.PageQuery;

public class OrderQueryVO extends PageQuery {
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
