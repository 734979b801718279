/*
 * Carries a barcode range as two strings, maxcode and mincode, each null until set and stored
 * without parsing.
 */
package com.braberio.yej.merchant.vo.user;

public class BarCodeGetCommitVO {

	private String maxcode;
	private String mincode;

	public String getMincode() {
		return mincode;
	}

	public void setMincode(String mincode) {
		this.mincode = mincode;
	}

	public String getMaxcode() {
		return maxcode;
	}

	public void setMaxcode(String maxcode) {
		this.maxcode = maxcode;
	}

}
