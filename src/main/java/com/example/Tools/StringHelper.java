package com.example.Tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for the letter index (e.g. "奥迪" gives "aodi" and head "a"). Characters that
 * have no pinyin are kept as they are.
 */
public class StringHelper {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Full pinyin, lower case, without tones.
	 */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = toPinyin(c);
			sb.append(py != null ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * First letter of each character's pinyin.
	 */
	public static String getPinYinHeadChar(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = toPinyin(c);
			sb.append(py != null ? py[0].charAt(0) : c);
		}
		return sb.toString();
	}

	private static String[] toPinyin(char c) {
		try {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			return py != null && py.length > 0 ? py : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
