/*
 * Holds one attachment listed under a ToCustomVO garment, with a selection flag for the UI;
 * ToCustomVO.canSelected requires canSelected here to be true for every attachment of its garment.
 */
package com.braberio.yej.merchant.vo.tocustom;

public class ToCustomAttachVO {

	private String attachmentid;
	private String attachmentname;
	private String attachmentcode;
	private String attachstatus;
	private boolean selected = false;

	public String getAttachstatus() {
		return attachstatus;
	}

	public void setAttachstatus(String attachstatus) {
		this.attachstatus = attachstatus;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * True only when attachstatus is exactly "3"; a null status returns false instead of throwing,
	 * because it is checked before equals.
	 */
	public boolean canSelected() {
		return attachstatus != null && attachstatus.equals("3");
	}
}
