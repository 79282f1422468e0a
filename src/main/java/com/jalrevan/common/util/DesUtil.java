package com.jalrevan.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The DES the app and its server use on the wire for names, phone numbers and e-mails:
 * DES/ECB/PKCS5Padding with a fixed 8-byte key over UTF-8, carried as Base64 without line breaks.
 */
public class DesUtil {

	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
	private static final byte[] KEY = { 'j', 'a', 'l', 'r', 'e', 'v', 'a', 'n' };

	/**
	 * A new Cipher per call, since a Cipher carries state from init to doFinal.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}

	public static String encrypt(String plain) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unlike encrypt, failures here reach the caller as they are, not wrapped.
	 */
	public static String decrypt(String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}
}
