/*
 * Carries a login request: user name, password, a dtype that defaults to "0", an appleid that
 * defaults to empty and an int version that defaults to zero.
 */
package com.braberio.yej.merchant.vo.user;

import com.braberio.yej.merchant.utils.CodeUtil;

public class LoginCommitVO {
	private String username;
	private String password;
	private String dtype = "0";
	private String appleid = "";

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getAppleid() {
		return appleid;
	}

	public void setAppleid(String appleid) {
		this.appleid = appleid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private int version;

	public String getPassword() {
		return password;
	}

	/**
	 * Null or empty input becomes an empty string; any other value is stored as CodeUtil.md5
	 * applied twice, so the text passed in is not kept.
	 */
	public void setPassword(String password) {
		if (password == null || password.length() == 0) {
			this.password = "";
		} else {
			String md5 = CodeUtil.md5(password);
			this.password = CodeUtil.md5(md5);
		}
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
