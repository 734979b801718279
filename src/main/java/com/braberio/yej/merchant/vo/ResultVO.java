/*
 * Wraps one server reply of code, msg and data. The helpers compare code constant-first, so a null
 * or unlisted code is never success, tokenOut or timeOut.
 */
package com.braberio.yej.merchant.vo;

/**
 * 服务器返回的单个对象: {"code","msg","data"}
 * code "0" 成功, "90000" 成功但实际支付金额发生了变化, "40001" token无效或过期, "40002" 会话过期, 其他为失败
 */
public class ResultVO<K> {
	private String code;
	private String msg;
	private K data;

	public boolean success() {
		return "0".equals(code) || "90000".equals(code);
	}

	public boolean tokenOut() {
		return "40001".equals(code);
	}

	public boolean timeOut() {
		return "40002".equals(code);
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public K getData() {
		return data;
	}
}
