/*
 * Carries username, code and password for a password reset; only the password setter transforms
 * its input.
 */
package com.braberio.yej.merchant.vo.user;

import com.braberio.yej.merchant.utils.CodeUtil;

public class FindPwdCommitVO {
	private String username;
	private String code;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Stored as md5(md5(plain)), like LoginCommitVO, so that the next login matches.
	 */
	public void setPassword(String password) {
		// Null or empty input is stored as an empty string and is not hashed.
		if (password == null || password.length() == 0) {
			this.password = "";
		} else {
			String md5 = CodeUtil.md5(password);
			this.password = CodeUtil.md5(md5);
		}
	}
}
