/*
 * Holds a barcode allocation result: min and max bounds, the current code, the record ID and a
 * list of invalid codes. Every value is a string, list entries included, so comparing a code
 * against mincode or maxcode needs parsing first, and LostBarcodeCommitVO takes such codes as
 * Integer.
 */
package com.braberio.yej.merchant.vo.user;

import java.util.List;

public class MyBarCodeResultVO {

	private String mincode;
	private String maxcode;
	private String currentcode;
	private String barcodeid;
	private List<String> invlidcode;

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

	public String getCurrentcode() {
		return currentcode;
	}

	public void setCurrentcode(String currentcode) {
		this.currentcode = currentcode;
	}

	public String getBarcodeid() {
		return barcodeid;
	}

	public void setBarcodeid(String barcodeid) {
		this.barcodeid = barcodeid;
	}

	public List<String> getInvlidcode() {
		return invlidcode;
	}

	public void setInvlidcode(List<String> invlidcode) {
		this.invlidcode = invlidcode;
	}

}
