package com.coder;

import com.web.math.RandomUtils;

import java.util.Base64;

/**
 * Stand-in for the outside com.coder library (no registry serves it): Base64 text coding and random
 * names, as the app and its server stand-in call them.
 */
public class Coder {
	public static String encryptBASE64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decryptBASE64(String text) {
		return Base64.getDecoder().decode(text);
	}

	public static String getRandomString(int length) {
		return RandomUtils.getRandomString(length);
	}
}
