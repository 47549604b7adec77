/*
 * Sorts newest first by comparing order-time texts in reverse. Text order matches time order for
 * fixed-width formats.
 */
package com.vallevan.qiyuan.utils;

import com.vallevan.qiyuan.entity.DemandVO;

import java.util.Comparator;

/** 按下单时间排序，新的在前 */
public class OrderConparator implements Comparator<DemandVO> {
	@Override
	public int compare(DemandVO lhs, DemandVO rhs) {
		return String.valueOf(rhs.getOrder_time()).compareTo(String.valueOf(lhs.getOrder_time()));
	}
}
