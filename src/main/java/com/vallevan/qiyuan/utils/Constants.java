/*
 * Static holder for preference keys, paging sizes, the app code sent with requests and the server
 * address. The URL helpers all build on serverUrl, so setting the system property redirects every
 * derived address.
 */
package com.vallevan.qiyuan.utils;

/**
 * 常量：偏好设置的键、分页大小和服务器地址
 */
public class Constants {

	/** 服务器地址的系统属性；未设置时用本机 */
	public static final String SERVER_PROPERTY = "qiyuan.server";
	/**
	 * Used by serverUrl whenever SERVER_PROPERTY has no value.
	 */
	public static final String SERVER_DEFAULT = "http://127.0.0.1:8080";

	public static final String APPCODE = "origin56_driver";

	public static final String preferences_key_token = "token";
	public static final String preferences_key_userUnicode = "userUnicode";
	public static final String preferences_key_loginname = "loginname";
	public static final String preferences_key_password = "password";
	public static final String preferences_key_avatar = "avatar";
	public static final String preferences_key_Silentlogin = "Silentlogin";
	public static final String preferences_key_modify = "modify";
	public static final String preferences_key_tid = "tid";

	public static final String PAGE_SIZE = "10";
	public static final String PAGE_SIZE_MAX = "100";
	public static final int SOURCE_TYPE_NEED = 3;
	public static final String REIMBURS_Not_RELEASE = "0";

	/** 服务器地址，每次读取系统属性 */
	public static String serverUrl() {
		// Read on every call rather than cached, so a property set at runtime applies to all later
		// URLs. A value ending in a slash yields a double slash in the paths below.
		return System.getProperty(SERVER_PROPERTY, SERVER_DEFAULT);
	}

	/** 图片上传地址 */
	public static String ossServiceUrl() {
		return serverUrl() + "/oss_service";
	}

	/** 聊天账号地址 */
	public static String customersUrl() {
		return serverUrl() + "/OriginApi/api/customers";
	}
}
