/*
 * Carries username, realname, telephone and password. Only setPassword transforms its input.
 */
package com.braberio.yej.merchant.vo.user;

import com.braberio.yej.merchant.utils.CodeUtil;

/**
 * A staff login for the shop (createSubAccount.do); the password is sent as md5(md5()), like LoginCommitVO.
 */
public class SubAccountCreateVO {
	private String username;
	private String realname;
	private String telephone;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setPassword(String password) {
		// Null or empty input is stored as an empty string. Anything else is hashed twice, so this
		// object never holds the plain text.
		if (password == null || password.length() == 0) {
			this.password = "";
		} else {
			String md5 = CodeUtil.md5(password);
			this.password = CodeUtil.md5(md5);
		}
	}
}
