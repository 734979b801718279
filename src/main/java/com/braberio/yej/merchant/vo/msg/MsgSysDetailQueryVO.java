/*
 * Carries one messageid, which can be set but has no getter.
 */
package com.braberio.yej.merchant.vo.msg;

public class MsgSysDetailQueryVO {
	private String messageid;

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
}
