/*
 * All four strings are set once in the constructor and only read afterwards; the size is text, not
 * a number.
 */
package com.vallevan.qiyuan.entity;

/**
 * 待上传的文件：文件名、大小、后缀和Base64内容
 */
public class FileModel {
	private String name;
	private String size;
	private String suffix;
	private String base64;

	public FileModel(String name, String size, String suffix, String base64) {
		this.name = name;
		this.size = size;
		this.suffix = suffix;
		this.base64 = base64;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getBase64() {
		return base64;
	}
}
