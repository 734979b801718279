/*
 * Read-only holder of an access token and its lifetime, both kept as strings.
 */
package com.braberio.yej.merchant.vo;

public class TokenVO {
	private String access_token;
	// 有效期(秒)
	private String expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}
}
