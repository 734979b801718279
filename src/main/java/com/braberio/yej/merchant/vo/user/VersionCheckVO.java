/*
 * Holds version info as strings and also exposes appnum and lowestver as ints through getNum and
 * getLowestver.
 */
package com.braberio.yej.merchant.vo.user;

public class VersionCheckVO {

	private String appname;
	private String appnum;
	private String appurl;
	private String lowestver;

	/**
	 * Returns 0 when lowestver is null or not an integer, since the parse exception is swallowed;
	 * e.g. "12" gives 12, "1.2" gives 0.
	 */
	public int getLowestver() {
		int num = 0;
		try {
			num = Integer.parseInt(lowestver);
		} catch (Exception e) {
		}
		return num;
	}

	public void setLowestver(String lowestver) {
		this.lowestver = lowestver;
	}

	/**
	 * Parses appnum the same way, so a null or non-numeric appnum also yields 0.
	 */
	public int getNum() {
		int num = 0;
		try {
			num = Integer.parseInt(appnum);
		} catch (Exception e) {
		}
		return num;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getAppnum() {
		return appnum;
	}

	public void setAppnum(String appnum) {
		this.appnum = appnum;
	}
}
