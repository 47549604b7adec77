/*
 * Bare data holder: five public fields, no accessors or logic.
 */
package com.vallevan.qiyuan.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
