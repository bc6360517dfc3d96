/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; checked exceptions
 * are rethrown as RuntimeException.
 */
package com.android.KnowingLife.internet;

import java.security.MessageDigest;

/**
 * MD5摘要，小写十六进制
 */
public class MD5String {
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking stops sign extension and %02x keeps leading zeros, so byte -1 gives "ff"
				// and 5 gives "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
