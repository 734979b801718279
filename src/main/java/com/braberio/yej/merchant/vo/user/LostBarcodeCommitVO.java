/*
 * Carries a barcodeid together with invalidcodelist; unlike MyBarCodeResultVO, which lists codes
 * as strings, this list holds Integer values.
 */
package com.braberio.yej.merchant.vo.user;

import java.util.List;

public class LostBarcodeCommitVO {

	private List<Integer> invalidcodelist;
	private String barcodeid;

	public List<Integer> getInvalidcodelist() {
		return invalidcodelist;
	}

	public void setInvalidcodelist(List<Integer> invalidcodelist) {
		this.invalidcodelist = invalidcodelist;
	}

	public String getBarcodeid() {
		return barcodeid;
	}

	public void setBarcodeid(String barcodeid) {
		this.barcodeid = barcodeid;
	}

	
}
