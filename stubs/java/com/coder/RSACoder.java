package com.coder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the outside com.coder library (no registry serves it): real RSA on java.security.
 * Keys are Base64 text (X.509 public, PKCS#8 private); signatures are SHA256withRSA (PKCS#1 v1.5,
 * deterministic) as Base64 text; encryption is RSA/ECB/PKCS1Padding in one block.
 */
public class RSACoder {
	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";

	public static KeyPair initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	public static String getPublicKey(KeyPair keyPair) {
		return Coder.encryptBASE64(keyPair.getPublic().getEncoded());
	}

	public static String getPrivateKey(KeyPair keyPair) {
		return Coder.encryptBASE64(keyPair.getPrivate().getEncoded());
	}

	public static String sign(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(toPrivateKey(privateKey));
		signature.update(data);
		return Coder.encryptBASE64(signature.sign());
	}

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(toPublicKey(publicKey));
		signature.update(data);
		return signature.verify(Coder.decryptBASE64(sign));
	}

	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, toPublicKey(key), data);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String key) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, toPrivateKey(key), data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, toPrivateKey(key), data);
	}

	public static byte[] decryptByPublicKey(byte[] data, String key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, toPublicKey(key), data);
	}

	private static byte[] crypt(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	private static PrivateKey toPrivateKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Coder.decryptBASE64(key)));
	}

	private static PublicKey toPublicKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Coder.decryptBASE64(key)));
	}
}
