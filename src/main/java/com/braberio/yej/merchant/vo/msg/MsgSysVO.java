/*
 * Holds a message list entry. It shares messageid with MsgSysDetailQueryVO and header and
 * insertime with MsgSysDetailVO, but has no content.
 */
package com.braberio.yej.merchant.vo.msg;

public class MsgSysVO {
	private String messageid;
	private String header;
	private String insertime;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getInsertime() {
		return insertime;
	}

	public void setInsertime(String insertime) {
		this.insertime = insertime;
	}
}
