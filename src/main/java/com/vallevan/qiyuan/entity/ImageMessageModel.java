/*
 * Mutable bean with four string fields and a getter and setter for each; img_size is plain text
 * and is not checked against img_str.
 */
package com.vallevan.qiyuan.entity;

/**
 * 发送的图片：Base64 内容、文件名、大小、后缀
 */
public class ImageMessageModel {
	private String img_str;
	private String img_name;
	private String img_size;
	private String img_suffix;

	public String getImg_str() {
		return img_str;
	}

	public void setImg_str(String img_str) {
		this.img_str = img_str;
	}

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getImg_size() {
		return img_size;
	}

	public void setImg_size(String img_size) {
		this.img_size = img_size;
	}

	public String getImg_suffix() {
		return img_suffix;
	}

	public void setImg_suffix(String img_suffix) {
		this.img_suffix = img_suffix;
	}
}
