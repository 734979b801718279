/*
 * Holds a message's header, insertime and content strings. insertime is kept as text and never
 * parsed, and every field has a plain getter and setter.
 */
package com.braberio.yej.merchant.vo.msg;

public class MsgSysDetailVO {
	private String header;
	private String insertime;
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
