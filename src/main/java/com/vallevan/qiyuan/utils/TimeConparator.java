/*
 * Sorts newest first by comparing publish-time texts in reverse. Text order matches time order for
 * fixed-width formats.
 */
package com.vallevan.qiyuan.utils;

import com.vallevan.qiyuan.entity.DemandVO;

import java.util.Comparator;

/** 按发布时间排序，新的在前 */
public class TimeConparator implements Comparator<DemandVO> {
	@Override
	public int compare(DemandVO lhs, DemandVO rhs) {
		return String.valueOf(rhs.getPublish_time()).compareTo(String.valueOf(lhs.getPublish_time()));
	}
}
