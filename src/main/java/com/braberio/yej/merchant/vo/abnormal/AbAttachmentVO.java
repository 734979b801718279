/*
 * Bean holding an attachment's identifiers and its abnormal status as strings; isAbnormal is its
 * only logic.
 */
package com.braberio.yej.merchant.vo.abnormal;

public class AbAttachmentVO {
	private String attachmentid;
	private String attachmentname;
	private String attachmentcode;
	private String abnormalstatus;

	/**
	 * Only status "0" counts as abnormal, as in AbClothesVO.
	 */
	public boolean isAbnormal() {
		// Compared constant-first, so a null status reads as not abnormal, and so does the status
		// "2" that the tests expect after handling.
		return "0".equals(abnormalstatus);
	}

	public String getAttachmentid() {
		return attachmentid;
	}

	public void setAttachmentid(String attachmentid) {
		this.attachmentid = attachmentid;
	}

	public String getAttachmentname() {
		return attachmentname;
	}

	public void setAttachmentname(String attachmentname) {
		this.attachmentname = attachmentname;
	}

	public String getAttachmentcode() {
		return attachmentcode;
	}

	public void setAttachmentcode(String attachmentcode) {
		this.attachmentcode = attachmentcode;
	}

	public String getAbnormalstatus() {
		return abnormalstatus;
	}

	public void setAbnormalstatus(String abnormalstatus) {
		this.abnormalstatus = abnormalstatus;
	}
}
