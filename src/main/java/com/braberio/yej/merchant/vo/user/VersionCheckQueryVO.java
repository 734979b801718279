/*
 * Carries the app type for a version check; it is "0" unless the setter changes it.
 */
package com.braberio.yej.merchant.vo.user;

public class VersionCheckQueryVO {
	private String apptype="0";

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}
	
}
