/*
 * AES-encrypts and decrypts strings with a key forced to 16 characters and passes ciphertext
 * around as hex text. encrypt and decrypt both shape the key with secureBytes, and byte2hex and
 * hex2byte convert between bytes and hex.
 */
package com.eldero.android.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	public static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF turns a negative byte into 0–255, and a single digit gets a
			// leading zero, so byte 10 gives "0A" and byte -1 gives "FF".
			stmp = (Integer.toHexString(b[n] & 0xFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		String hstr = hs.toUpperCase();
		return hstr;
	}

	public static String secureBytes(String str) {
		// Longer keys are cut to 16 characters and shorter ones are padded with NUL characters.
		// For a 10-character key the loop runs i = 9..14, adding 6 to reach 16.
		if (str.length() > 16) {
			str = str.substring(0, 16);
		} else if (str.length() < 16) {
			for (int i = str.length() - 1; i < 15; i++) {
				str += "\0";
			}
		}
		return str;
	}

	public static String encrypt(String content, String key) {
		String aesKey = secureBytes(key);//密钥
		if (content == null || aesKey == null) {
			return null;
		}
		try {
			if (aesKey.length() != 16) {
				aesKey = secureBytes(aesKey);
			}

			byte[] raw = aesKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(content.getBytes());
			// The hex output is lowercased; hex2byte accepts either case.
			return (byte2hex(encrypted)).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String encrypted, String key) {
		String aesKey = secureBytes(key);

		if (aesKey == null) {
			return null;
		}

		try {
			if (aesKey.length() != 16) {
				aesKey = secureBytes(aesKey);
			}

			byte[] raw = aesKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(hex2byte(encrypted));

			// The plaintext is read as UTF-8; any failure, bad hex included, returns null.
			String originalString = new String(original,"utf-8");
			return originalString;
		} catch (Exception ignored) {
			return null;
		}
	}

	public static byte[] hex2byte(String strhex) {
		if (strhex == null) {
			return null;
		}
		int l = strhex.length();
		// Odd-length input returns null, which makes cipher.doFinal throw inside decrypt. Valid
		// input such as "0aff" becomes {10, -1}.
		if (l % 2 == 1) {
			return null;
		}
		byte[] b = new byte[l / 2];
		for (int i = 0; i != l / 2; i++) {
			b[i] = (byte) Integer
					.parseInt(strhex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
