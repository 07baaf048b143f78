/*
 * Turns text into Base64 AES cipher text and back again. Both directions build their cipher
 * through one shared helper, so the same key string always gives the same AES key.
 */
package com.mellenia.synectic.webservice.client.impl;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with AES, keyed from the SHA-256 digest of the whole key string.
 * The cipher text is Base64, so it fits inside an XML element as it is.
 */
public class StringEncrypty {
	public static String encrypt(String text, String key) throws Exception {
		byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(
				text.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decrypt(String text, String key) throws Exception {
		// Input that is not valid Base64 throws IllegalArgumentException here, before any
		// decryption is tried.
		byte[] data = Base64.getDecoder().decode(text);
		return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(data),
				"UTF-8");
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only the first 16 of the 32 SHA-256 bytes are used, so the key is 128-bit AES and a key
		// string of any length maps to a key of valid size.
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return cipher;
	}
}
