/*
 * Bean with three string fields, cid, cname and typedescr, each with a plain getter and setter and
 * null until set.
 */
package com.braberio.yej.merchant.sqlite;

public class ClothesTypeVO {
	private String cid;
	private String cname;
	private String typedescr;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getTypedescr() {
		return typedescr;
	}

	public void setTypedescr(String typedescr) {
		this.typedescr = typedescr;
	}
}
