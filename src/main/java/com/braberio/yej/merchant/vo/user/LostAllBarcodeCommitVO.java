/*
 * Carries only a barcodeid string, stored as given and null until set.
 */
package com.braberio.yej.merchant.vo.user;

public class LostAllBarcodeCommitVO {

	private String barcodeid;

	public String getBarcodeid() {
		return barcodeid;
	}

	public void setBarcodeid(String barcodeid) {
		this.barcodeid = barcodeid;
	}

	
}
