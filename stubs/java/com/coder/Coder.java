package com.coder;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for the outside com.coder library (no registry serves it): Base64 text coding and random
 * names, as the app and its server stand-in call them.
 */
public class Coder {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String encryptBASE64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decryptBASE64(String text) {
		return Base64.getDecoder().decode(text);
	}

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
