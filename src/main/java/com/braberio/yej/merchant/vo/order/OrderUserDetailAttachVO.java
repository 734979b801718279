/*
 * Holds an attachment's attachname and attachcode strings with plain getters and setters, both
 * null until set.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderUserDetailAttachVO {
	private String attachname;
	private String attachcode;

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}

	public String getAttachcode() {
		return attachcode;
	}

	public void setAttachcode(String attachcode) {
		this.attachcode = attachcode;
	}
}
