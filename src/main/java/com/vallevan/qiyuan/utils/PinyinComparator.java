/*
 * Puts the "#" group after every lettered group, and otherwise orders by the case-insensitive
 * pinyin of the names through the shared CharacterParser. SourceComparator reuses the static
 * compare.
 */
package com.vallevan.qiyuan.utils;

import java.util.Comparator;

import com.vallevan.qiyuan.entity.ContactInfoModel;

/**
 * Orders contacts by sort letter ("#" last), then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<ContactInfoModel> {

	@Override
	public int compare(ContactInfoModel o1, ContactInfoModel o2) {
		return compare(o1.getSort_letter(), o1.getName(), o2.getSort_letter(), o2.getName());
	}

	static int compare(String letter1, String name1, String letter2, String name2) {
		boolean other1 = "#".equals(letter1), other2 = "#".equals(letter2);
		// Only the "#" flag is compared here. Two different non-# letters fall through to the name
		// comparison.
		if (other1 != other2)
			return other1 ? 1 : -1;
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(name1).compareToIgnoreCase(parser.getSelling(name2));
	}
}
