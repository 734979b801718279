/*
 * Decrypts lowercase-hex Blowfish ciphertext with a key built from a password's UTF-8 bytes.
 * decryptString first turns each two-character hex pair into a byte, then runs a fresh cipher, and
 * any failure yields null instead of an exception.
 */
package com.braberio.yej.merchant.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish/ECB/PKCS5Padding, 密文为小写十六进制
 */
public class Blowfish {
	private SecretKeySpec key;

	public Blowfish(String password) {
		try {
			key = new SecretKeySpec(password.getBytes("UTF-8"), "Blowfish");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String decryptString(String hex) {
		try {
			// Two hex characters per byte; for example "0aff" becomes the bytes 0x0a and 0xff.
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
