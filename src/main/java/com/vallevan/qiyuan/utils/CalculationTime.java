/*
 * Turns a time string into an elapsed-time label relative to the caller's now in milliseconds,
 * using the largest whole unit.
 */
package com.vallevan.qiyuan.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 计算某时间("yyyy-MM-dd HH:mm:ss")距今多久: getTime() 给出数字加单位 yy/MM/dd/HH/mm
 */
public class CalculationTime {

	private String time;
	private long now;

	public CalculationTime(String time, long now) {
		this.time = time;
		this.now = now;
	}

	public String getTime() {
		long then;
		try {
			// Strings longer than 16 characters are parsed with seconds, and shorter ones without
			// them.
			String pattern = time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
			then = new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			Log.e("LOG_TAG", "时间格式错误" + time);
			// A time that cannot be parsed counts as now, which gives "0mm".
			then = now;
		}
		// A time in the future clamps to 0. Units cascade by integer division, so 100 days gives
		// "3MM" and 400 days gives "1yy".
		long minutes = Math.max(0, (now - then) / 60000);
		long hours = minutes / 60;
		long days = hours / 24;
		if (days >= 365) {
			return days / 365 + "yy";
		} else if (days >= 30) {
			return days / 30 + "MM";
		} else if (days >= 1) {
			return days + "dd";
		} else if (hours >= 1) {
			return hours + "HH";
		}
		return minutes + "mm";
	}
}
