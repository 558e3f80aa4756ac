package com.fv.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Pinyin4j {

	/**
	 * The first letter of the name's pinyin in upper case; a Latin name gives its own first letter.
	 */
	public static String getFirstChar(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		char c = name.charAt(0);
		// Null for a character with no pinyin, such as a letter or digit, which is then used as it
		// is.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		return String.valueOf(Character.toUpperCase(c));
	}
}
