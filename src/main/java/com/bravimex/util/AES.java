package com.bravimex.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 with a random IV sent ahead of the cipher text. Any String serves as the key
 * (the wire uses 14 characters): its MD5 is the 16-byte AES key.
 */
public class AES {

	/**
	 * One AES block: encrypt writes this many random bytes first, and decrypt reads them back as
	 * the IV.
	 */
	private static final int IV_LENGTH = 16;

	/**
	 * @return the IV followed by the cipher text
	 */
	public static byte[] encrypt(byte[] data, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV for each call, so equal plain texts give different outputs.
			new SecureRandom().nextBytes(iv);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
			// Example: 20 bytes of data pad to 32, so the output is 16 + 32 = 48 bytes.
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return out;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the plain text, or an empty array when data was not made with this key
	 */
	public static byte[] decrypt(byte[] data, String key) {
		try {
			// Input shorter than an IV cannot be decrypted and, like a wrong key, yields an empty
			// array.
			if (data == null || data.length < IV_LENGTH) {
				return new byte[0];
			}
			return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
					.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (GeneralSecurityException e) {
			return new byte[0];
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
		// String.valueOf turns a null key into "null", which is then hashed like any other key.
		byte[] raw = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
