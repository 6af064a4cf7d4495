/*
 * Converts text to and from the server's DES format. Encryption turns the UTF-8 bytes into Base64
 * without line breaks, and decryption reverses that. Both directions build their cipher through
 * the same private helper. Any failure, such as bad Base64, a wrong key or bad padding, returns
 * null instead of throwing.
 */
package com.meltano.unicom.worldcup.dataenginer;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES under the given key for the server protocol: UTF-8 text to Base64 text and back.
 */
public class DES {

	public static String encryptDES(String encryptString, String encryptKey) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(encryptString.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decryptDES(String decryptString, String decryptKey) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, decryptKey).doFinal(Base64.decode(decryptString, Base64.DEFAULT));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first eight bytes of the key's UTF-8 form and throws if there are
		// fewer, so a key shorter than eight bytes makes both public methods return null.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
