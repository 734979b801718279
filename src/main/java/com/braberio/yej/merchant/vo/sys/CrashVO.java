/*
 * Holds one crash report as strings: app name, platform, version name and code, time and reason,
 * each stored as given by its setter.
 */
package com.braberio.yej.merchant.vo.sys;

public class CrashVO {

	/**
	 * appname and mobile start with fixed values, so a report built without calling their setters
	 * still carries them; the other four fields stay null until set.
	 */
	private String appname = "优e家商铺";
	private String mobile = "android";
	private String vname;
	private String vcode;
	private String tm;
	private String reason;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
