/*
 * Carries a query for one settlement detail: the runner_balance_bill_id that EstimateVO also
 * holds, plus a type string, both passed through unchanged.
 */
package com.braberio.yej.merchant.vo.user;

public class EstimateDetailQueryVO {

	private String runner_balance_bill_id;
	private String type;

	public String getRunner_balance_bill_id() {
		return runner_balance_bill_id;
	}

	public void setRunner_balance_bill_id(String runner_balance_bill_id) {
		this.runner_balance_bill_id = runner_balance_bill_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
