package com.symetor.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials of Chinese text.
 */
public class ChineseUtils {

    /** the initial of each character (Chinese characters by their pinyin), upper case */
    public static String getPinYinHead(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(initial(text.charAt(i)));
        }
        // Upper-casing is done once at the end, so Latin letters kept from the input are
        // upper-cased too.
        return sb.toString().toUpperCase();
    }

    /** the initial of the first character */
    public static String getHeadChar(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return String.valueOf(initial(text.charAt(0))).toUpperCase();
    }

    /**
     * Characters with no pinyin reading, such as Latin letters, digits and punctuation, stay as
     * they are. A character with several readings takes the initial of the first one.
     */
    private static char initial(char c) {
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c;
    }
}
