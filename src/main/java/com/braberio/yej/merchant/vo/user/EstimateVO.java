/*
 * Holds one settlement summary: counts of received and sent garments, the settlement period and
 * the bill ID that EstimateDetailQueryVO uses to ask for details.
 */
package com.braberio.yej.merchant.vo.user;

public class EstimateVO {

	/**
	 * Counts and times are kept as strings, so sums or comparisons need parsing by the caller, and
	 * a malformed value passes through unchanged.
	 */
	private String receive_cloth_count;// 收件衣物数
	private String send_cloth_count;// 送件衣物数
	private String balance_end_time;// 结算结束时间
	private String balance_start_time;// 结算开始时间
	private String runner_balance_bill_id;// 结算ID

	public String getRunner_balance_bill_id() {
		return runner_balance_bill_id;
	}

	public void setRunner_balance_bill_id(String runner_balance_bill_id) {
		this.runner_balance_bill_id = runner_balance_bill_id;
	}

	public String getReceive_cloth_count() {
		return receive_cloth_count;
	}

	public void setReceive_cloth_count(String receive_cloth_count) {
		this.receive_cloth_count = receive_cloth_count;
	}

	public String getSend_cloth_count() {
		return send_cloth_count;
	}

	public void setSend_cloth_count(String send_cloth_count) {
		this.send_cloth_count = send_cloth_count;
	}

	public String getBalance_end_time() {
		return balance_end_time;
	}

	public void setBalance_end_time(String balance_end_time) {
		this.balance_end_time = balance_end_time;
	}

	public String getBalance_start_time() {
		return balance_start_time;
	}

	public void setBalance_start_time(String balance_start_time) {
		this.balance_start_time = balance_start_time;
	}
}
