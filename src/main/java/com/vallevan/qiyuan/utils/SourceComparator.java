package com.vallevan.qiyuan.utils;

import java.util.Comparator;

import com.vallevan.qiyuan.entity.SourceVO;

/**
 * Orders resources by sort letter ("#" last), then by the pinyin of the company name.
 */
public class SourceComparator implements Comparator<SourceVO> {

	@Override
	public int compare(SourceVO o1, SourceVO o2) {
		return PinyinComparator.compare(o1.getSort_letter(), o1.getCompany_name(), o2.getSort_letter(),
				o2.getCompany_name());
	}
}
