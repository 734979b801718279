/*
 * Central constants: the server and push host, each overridable through a system property, the
 * push port, request codes, and two lookups that turn a state code string into a display label.
 */
package com.braberio.yej.merchant;

public class AppConfig {
	public static final int DEBUG = 0;

	// 服务器地址
	public static final String SERVER = System.getProperty("yej.server", "https://api.merchant-host.example/yejmerchant/");

	public static final int CAMERA_CODE = 3000;
	public static final int GETBARCODE_CODE = 3001;
	public static final int SCANBARCODE = 3002;

	public static final int COMMIT_SUCCESS = 1;

	public static final String PUSH_SERVER = System.getProperty("yej.push", "api.merchant-host.example");
	public static final int PUSH_PORT = 5222;

	/**
	 * Codes "1" and "7" share one label, and any unmatched code keeps the default label. A null
	 * state throws, since equals is called on it.
	 */
	public static String getReceiveState(String state) {
		String rs = "未知";
		if (state.equals("1") || state.equals("7"))
			rs = "已经接收";
		else if (state.equals("2"))
			rs = "待处理";
		else if (state.equals("5"))
			rs = "异常中";
		return rs;
	}

	public static String getHandState(String state) {
		String rs = "未知";
		if (state.equals("1") || state.equals("7"))
			rs = "对方已确认";
		else if (state.equals("2"))
			rs = "待处理";
		else if (state.equals("5"))
			rs = "异常中";
		return rs;
	}

}
