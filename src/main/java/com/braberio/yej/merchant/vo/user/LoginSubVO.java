/*
 * Holds one cloth-type entry from the login result, with ID, name, parent ID, type and
 * description; LoginVO keeps a list of these.
 */
package com.braberio.yej.merchant.vo.user;

public class LoginSubVO {
	private String clothtypeid;
	private String clothtypename;
	private String parentid;
	private String type;
	private String typedescr;

	public String getTypedescr() {
		return typedescr;
	}

	public void setTypedescr(String typedescr) {
		this.typedescr = typedescr;
	}

	public String getClothtypeid() {
		return clothtypeid;
	}

	public void setClothtypeid(String clothtypeid) {
		this.clothtypeid = clothtypeid;
	}

	public String getClothtypename() {
		return clothtypename;
	}

	public void setClothtypename(String clothtypename) {
		this.clothtypename = clothtypename;
	}

	/**
	 * Returns "0" for a null or empty parentid, so callers always get a non-null value; a stored
	 * "" reads back as "0".
	 */
	public String getParentid() {
		if (parentid == null || parentid.length() == 0) {
			return "0";
		}
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
