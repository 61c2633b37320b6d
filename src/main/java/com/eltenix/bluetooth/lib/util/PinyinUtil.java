/*
 * Converts contact names to toneless lowercase pinyin and tests whether a string is all Chinese,
 * using one shared pinyin4j output format set up once when the class loads.
 */
package com.eltenix.bluetooth.lib.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Pinyin of contact names, for searching the phone book by name. */
public class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes lv.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static boolean isChinese(char c) {
        // Only the CJK Unified Ideographs range U+4E00 to U+9FA5 counts; extension blocks and
        // Chinese punctuation do not.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** true when the text is made of Chinese characters only */
    public static boolean isChinese(String text) {
        // An empty string is not Chinese, and null throws.
        if (text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!isChinese(text.charAt(i))) return false;
        }
        return true;
    }

    /** the text with each Chinese character written as its (first) pinyin, without tones */
    public static String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyin = null;
            if (isChinese(c)) {
                try {
                    // Polyphonic characters give several readings, and a character with none
                    // yields null.
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // Only the first reading is used, and other characters are copied as they are, so 张3
            // gives zhang3.
            if (pinyin != null && pinyin.length > 0) sb.append(pinyin[0]);
            else sb.append(c);
        }
        return sb.toString();
    }
}
