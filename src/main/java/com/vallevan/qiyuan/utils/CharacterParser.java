/*
 * A shared singleton holds one pinyin4j output format, which the private constructor sets to
 * lowercase without tones. getSelling walks the text one char at a time and appends the first
 * reading pinyin4j returns, or the char itself.
 */
package com.vallevan.qiyuan.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音的类 (pinyin4j): Chinese characters become their pinyin without tones, other
 * characters are kept. A null or empty text gives "".
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null)
			return "";
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// A char with no pinyin, such as a digit or a Latin letter, gives null or an empty
				// array and is appended unchanged. A character with several readings always
				// contributes its first one.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A rejected format combination is only printed, and the char then falls through
				// to be kept as it is.
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0)
				buffer.append(pinyin[0]);
			else
				buffer.append(c);
		}
		return buffer.toString();
	}
}
