/*
 * Holds one shared RSA public key and uses it to encrypt or decrypt text, with hex strings as the
 * ciphertext format. The key comes from a hex-encoded X.509 string, passed to setPublicKeyString
 * or read from Tools. publicEncode loads the key from Tools on first use; publicDecode needs a key
 * already set. Any failure yields null instead of an exception.
 */
package com.example.Tools;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAManage {
	static RSAManage manage = null;
	private PublicKey mpublicKey;

	private RSAManage() {
	}

	public static RSAManage getInstance() {
		if (manage == null)
			manage = new RSAManage();
		return manage;
	}

	/**
	 * Reads each pair of hex digits as one byte and maps values above 127 to their signed form,
	 * e.g. "FF" gives 255, then -1; an odd trailing digit is dropped.
	 */
	public static byte[] toBytes(String s) {
		byte[] bytes;
		bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int asc = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16);
			if (asc > 127)
				bytes[i] = (byte) (asc - 256);
			else
				bytes[i] = (byte) asc;
		}
		return bytes;
	}

	private PublicKey getPublicKey(String key) {
		PublicKey publicKey = null;
		try {

			byte[] keyBytes;
			keyBytes = toBytes(key);

			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			/* 打印算法名称 */
			System.out.println(keyFactory.getAlgorithm());

			publicKey = keyFactory.generatePublic(keySpec);

		} catch (Exception e) {

		}

		return publicKey;
	}

	/**
	 * Returns true only if the hex text parsed into an RSA key; a null argument falls back to the
	 * key string from Tools.
	 */
	public boolean setPublicKeyString(String key) {
		if (key != null)
			mpublicKey = getPublicKey(key);
		else
			mpublicKey = getPublicKey(Tools.getInstance().getPublicKey());

		if (mpublicKey == null)
			return false;
		else
			return true;
	}

	public String publicEncode(String src) {
		String result = null;
		try {
			if (mpublicKey == null) {
				if (Tools.getInstance().getPublicKey() != null) {
					mpublicKey = getPublicKey(Tools.getInstance().getPublicKey());
					Log.e("mpublicKey", mpublicKey.toString());
				} else {
					return result;
				}
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// The plaintext bytes use the platform default charset, and the ciphertext leaves as
			// uppercase hex.
			byte[] plainText = src.getBytes();

			cipher.init(Cipher.ENCRYPT_MODE, mpublicKey);
			byte[] enBytes = cipher.doFinal(plainText);

			result = toHex(enBytes);

		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 二进制转字符串
	 */
	public static String toHex(byte[] bArr) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < bArr.length; i++) {
			// Bytes are signed, so -1 becomes 255; values below 16 get a leading zero, e.g. 10
			// gives "0A".
			int temp = bArr[i];
			if (temp < 0) {
				temp = 256 + temp;
			}
			if (temp < 16)
				sb.append("0");
			sb.append(Integer.toHexString(temp));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Undoes publicEncode's hex step and decrypts with the stored key; returns null if no key is
	 * set or anything fails.
	 */
	public String publicDecode(String src) {
		String result = null;
		try {
			if (mpublicKey == null)
				return null;

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			byte[] plainText;
			plainText = toBytes(src);
			cipher.init(Cipher.DECRYPT_MODE, mpublicKey);
			byte[] deBytes = cipher.doFinal(plainText);

			result = new String(deBytes);
		} catch (Exception e) {

		}
		return result;
	}

}
