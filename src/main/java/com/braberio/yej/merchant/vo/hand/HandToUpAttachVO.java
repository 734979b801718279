/*
 * Holds an attachment's attachmentid and attachmentcode as strings with plain accessors; both stay
 * null until set, and nothing checks them.
 */
package com.braberio.yej.merchant.vo.hand;

public class HandToUpAttachVO {
	private String attachmentid;
	private String attachmentcode;

	public String getAttachmentid() {
		return attachmentid;
	}

	public void setAttachmentid(String attachmentid) {
		this.attachmentid = attachmentid;
	}

	public String getAttachmentcode() {
		return attachmentcode;
	}

	public void setAttachmentcode(String attachmentcode) {
		this.attachmentcode = attachmentcode;
	}
}
