/*
 * Static helpers: a time-plus-random order number, lowercase hex MD5, DES encryption to Base64
 * with a fixed key, and uppercasing that does not depend on locale.
 */
package com.vallevan.qiyuan.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 工具：订单号、MD5、DES加密、大写转换
 */
public class Utils {
	/** 与支付网关约定的DES密钥 */
	public static final String DES_KEY = "qiyuan56";

	/** 订单号：时间加随机数 */
	public static String genKey1() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
		// 17 digits of local time to the millisecond plus 4 zero-padded random digits, 21
		// characters in all. Two calls in the same millisecond share a number with chance 1 in
		// 10000.
		return time + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
	}

	/** MD5，32位小写 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Lowercase hex, unlike the uppercase hex in SignUtil.getSignString.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** DES加密（ECB，PKCS5），Base64文本 */
	public static String DES(String str) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			// NO_WRAP keeps the Base64 text on a single line.
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 小写字母转大写 */
	public static String lowerToUpper(String str) {
		// Locale.US avoids locale-specific case mappings, such as the Turkish dotted i.
		return str == null ? null : str.toUpperCase(Locale.US);
	}
}
