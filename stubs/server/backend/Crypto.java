// Stands in for the backend's password hashing and XMPP-password encryption (the app's CodeUtil and Blowfish).
package backend;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Crypto {
	/** The key string of LoginVO.getOpenfirepwd (vo/user/LoginVO.java, field bkey). */
	public static final String BLOWFISH_KEY = "BLOWFISH_KEY_PLACEHOLDER";

	private Crypto() {
	}

	/** md5 as 32 lowercase hex digits (CodeUtil.md5). */
	public static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the app sends and the store keeps for a password: md5(md5(plain)). */
	public static String password(String plain) {
		return md5(md5(plain));
	}

	/** Blowfish/ECB/PKCS5Padding with the UTF-8 bytes of {@link #BLOWFISH_KEY}, as lowercase hex. */
	public static String blowfishHex(String plain) {
		try {
			Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BLOWFISH_KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
			return hex(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
