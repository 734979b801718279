/*
 * Computes the MD5 of a string's UTF-8 bytes as hex. Each byte is masked with 0xff so that
 * negative bytes print as two digits, for example -1 as "ff".
 */
package com.braberio.yej.merchant.utils;

import java.security.MessageDigest;

public class CodeUtil {

	/**
	 * md5, 32位小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
