/*
 * Carries a single barcode string with a plain getter and setter.
 */
package com.braberio.yej.merchant.vo.createorder;

public class BarcodeCheckVO {
	private String barcode;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
}
