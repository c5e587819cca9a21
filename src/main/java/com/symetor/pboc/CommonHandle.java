/*
 * Builds and parses hex-string chip-card messages around a shared map of TagLengthValue entries
 * keyed by hex tag text. generateAC and generateInternalAuthentication read a data object list
 * from the map and fill each requested tag through getDOLValue and formatTagValue. They send the
 * command with PBOC.RunScript. parseGenerateAC and parseOnLineResponseData walk BER-TLV responses
 * and write each tag back into the same map, so later steps read what earlier ones stored. Most
 * bit decisions go through getDesignateCharactor, which reads one bit of one byte of a hex string.
 * The rest converts amounts, dates, times and padded fields.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import util.HexUtil;
import common.PbocConstants;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用处理部分集合
 *
 */
public class CommonHandle {

    /**
     * 取指定字节的指定位的值
     */
    public static int getDesignateCharactor(String hex, int index_byte,
                                            int index_bit) {
        // Byte index is 1-based and bit 1 is the lowest bit, so bit 8 is 0x80. For example hex
        // "0080" with byte 2 and bit 8 reads "80" and gives 1. It returns -1 when the string is
        // null or empty, when it is shorter than the requested byte, or when the bit is outside 1
        // to 8. Callers rely on -1 never matching 0 or 1.
        int ret = -1;
        if (hex == null || hex.equals("") || hex.length() < index_byte * 2) {
            return ret;
        }
        // Each byte is two hex characters, so byte n spans characters 2n-2 to 2n.
        String str_byte = hex.substring((index_byte - 1) * 2, index_byte * 2);
        switch (index_bit) {
            case 1:
                ret = Integer.valueOf(str_byte, 16) & 0x1;
                break;
            case 2:
                ret = (Integer.valueOf(str_byte, 16) & 0x2) >> 1;
                break;
            case 3:
                ret = (Integer.valueOf(str_byte, 16) & 0x4) >> 2;
                break;
            case 4:
                ret = (Integer.valueOf(str_byte, 16) & 0x8) >> 3;
                break;
            case 5:
                ret = (Integer.valueOf(str_byte, 16) & 0x10) >> 4;
                break;
            case 6:
                ret = (Integer.valueOf(str_byte, 16) & 0x20) >> 5;
                break;
            case 7:
                ret = (Integer.valueOf(str_byte, 16) & 0x40) >> 6;
                break;
            case 8:
                ret = (Integer.valueOf(str_byte, 16) & 0x80) >> 7;
                break;
            default:

                break;
        }
        return ret;
    }

    /**
     * Generate AC 操作
     */
    public static String generateAC(PBOC pboc,
                                    Map<String, TagLengthValue> Tag_Set, Integer seqType)
            throws Exception {
        // The first AC reads the list from 8C and the second from 8D. If seqType matches neither
        // constant, CDOL stays empty, no data is built and Lc becomes "00".
        String CDOL = "";
        String P1 = getTagValue("P1", Tag_Set);
        if (seqType == PbocConstants.AC_FIRST) {
            CDOL = getTagValue("8C", Tag_Set);
        } else if (seqType == PbocConstants.AC_SECOND) {
            CDOL = getTagValue("8D", Tag_Set);
        }

        LogUtil2.log("CDOL = " + CDOL);
        LogUtil2.log("终端行为分析 ，   GENERATE AC请求参数P1=[" + P1 + "]");
        // Records which AC round was requested in the shared map, under a key that is not a hex
        // tag, before the request is sent.
        Tag_Set.put("ACSEQUENCE", new TagLengthValue("", Integer.toString(seqType), "d"));

        String cdol = getDOLValue(Tag_Set, CDOL);
        // Lc is the data byte count, so half the hex length, as lowercase hex with at least two
        // digits. For example 58 hex characters give 29 bytes and "1d". A count above 255 would
        // yield three digits.
        String Lc = String.format("%1$02x", cdol.length() / 2);
        // Keeps the exact data sent, with its Lc, in the map as CdolValue.
        Tag_Set.put("CdolValue", new TagLengthValue(Lc, cdol, "b"));
        // The layout is class 80, instruction AE, P1 taken from the map, P2 00, then Lc, the DOL
        // data and Le 00. The raw response, status word included, is returned unparsed.
        String apdu = "80AE" + P1 + "00" + Lc + cdol + "00";
        LogUtil2.log("终端行为分析 ，   GENERATE AC请求=[" + apdu + "]");
        String retStr = pboc.RunScript(apdu);
        LogUtil2.log("终端行为分析  ，  GENERATE AC响应=[" + retStr + "]");
        return retStr;
    }

    // 求出指定值
    public static String getDOLValue(Map<String, TagLengthValue> Tag_Set,
                                     String CDOL) {
        // A DOL lists only tags and lengths, with no values. Each entry is replaced by the value
        // formatTagValue produces for that tag and length, and the results are joined in list
        // order. For example "9F0206" asks for 9F02 in 6 bytes, which is 12 hex characters.
        String ret = "";
        int total = 0;

        String tag = "";
        String L = "";
        int start = 0;

        while (start < CDOL.length()) {
            // The low five bits of the first tag byte all set (0x1F) mark a two-byte tag. 0x9F &
            // 0x1F = 0x1F, so "9F02" is read as four characters. 0x95 & 0x1F = 0x15, so "95" is a
            // one-byte tag.
            if ((Integer.valueOf(CDOL.substring(start, start + 2), 16) & 0x1f) >= 31) {
                tag = CDOL.substring(start, start + 4);
                start += 4;
                // 求出长度
                String length = CDOL.substring(start, start + 2);
                // With bit 8 of the length byte clear, that byte itself is the length. With it
                // set, the low seven bits count the following length bytes. For example "8102"
                // skips "81" and L becomes "02".
                if (getDesignateCharactor(length, 1, 8) == 0) {

                    L = CDOL.substring(start, start + 2);
                    start += 2;
                } else if (getDesignateCharactor(length, 1, 8) == 1) {

                    start += 2;
                    int leng = Integer.valueOf(length, 16) & 0x7f;
                    L = CDOL.substring(start, start + leng * 2);

                    start += leng * 2;
                }

                ret += formatTagValue(Tag_Set, tag, L);
                // total sums the requested byte lengths but takes no part in the returned string.
                total += Integer.valueOf(L, 16);
            } else {
                tag = CDOL.substring(start, start + 2);
                start += 2;
                // 求出长度
                String length = CDOL.substring(start, start + 2);
                if (getDesignateCharactor(length, 1, 8) == 0) {

                    L = CDOL.substring(start, start + 2);
                    start += 2;
                } else if (getDesignateCharactor(length, 1, 8) == 1) {

                    start += 2;
                    int leng = Integer.valueOf(length, 16) & 0x7f;
                    L = CDOL.substring(start, start + leng * 2);

                    start += leng * 2;
                }

                ret += formatTagValue(Tag_Set, tag, L);
                total += Integer.valueOf(L, 16);
            }
        }

        return ret;
    }

    // 解析返回报文数据 ，并生成应用密文的格式化数据
    public static void parseGenerateAC(
            Map<String, TagLengthValue> Tag_Set, String AC) {
        int start = 0;
        String length = "";
        String value = "";
        String formatAC = "";
        // Null or empty input returns before FormatACResData is written. Any other input writes it
        // at the end, empty when the response is neither an 80 nor a 77 template.
        if (AC == null || AC.equals("")) {
            return;
        }
        String tag = AC.substring(start, start + 2);
        if (tag.equals("80")) {
            // 格式一响应数据解析
            start += 2;
            start += 2;
            Tag_Set.put("9F27", new TagLengthValue("01", AC.substring(start, start + 2), "b"));
            start += 2;
            Tag_Set.put("9F36", new TagLengthValue("02", AC.substring(start, start + 4), "b"));
            start += 4;
            Tag_Set.put("9F26", new TagLengthValue("08", AC.substring(start, start + 16), "b"));
            start += 16;
            // The last four hex characters are the status word. Whatever lies between the 8-byte
            // cryptogram and the status word becomes 9F10, and it is stored only when at least one
            // character remains.
            if (start < AC.length() - 4) {
                Tag_Set.put("9F10", new TagLengthValue("13", AC.substring(start, AC.length() - 4), "var|b"));
            }

        } else if (tag.equals("77")) {
            // 格式二（TLV）响应数据解析

            // 跳过第一个 77
            start += 2;
            // 首先求出 长度
            String length_hig = AC.substring(start, start + 2);
            // A long-form template length is stepped over: start moves past the 81/82 byte and
            // then past the seven-bit count of length bytes, times two characters. Template
            // contents are then read tag by tag rather than by the stated length.
            if (getDesignateCharactor(length_hig, 1, 8) == 1) {
                start += 2;
                int realLength = Integer.valueOf(getBinaryStringFromHex(length_hig).substring(
                        1, 8), 2) * 2;
                start += realLength;
            } else if (getDesignateCharactor(length_hig, 1, 8) == 0) {
                start += 2;
            }
            // Stops four characters before the end so the trailing status word is never read as a
            // TLV.
            while (start < AC.length() - 4) {
                tag = AC.substring(start, start + 2);
                // The binary string of one byte has eight characters, and characters 3 to 8 are
                // its low five bits. "11111" is the same two-byte tag test as 0x1F.
                if (getBinaryStringFromHex(tag).substring(3, 8).equals("11111")) {
                    // 则是两个字节的 TAG
                    tag = AC.substring(start, start + 4);
                    start += 4;
                    // 首先求出 长度
                    length_hig = AC.substring(start, start + 2);
                    if (getDesignateCharactor(length_hig, 1, 8) == 1) {
                        start += 2;
                        // realLength counts length bytes in hex characters. For example "82" gives
                        // 2 bytes, so 4 characters of length follow.
                        int realLength = Integer.valueOf(
                                getBinaryStringFromHex(length_hig).substring(1, 8),
                                2) * 2;
                        length = AC.substring(start, start + realLength);
                        start += realLength;
                        value = AC.substring(start, start
                                + Integer.valueOf(length, 16) * 2);
                        start += Integer.valueOf(length, 16) * 2;

                        Tag_Set.put(tag, new TagLengthValue(length, value, "b"));
                    } else if (getDesignateCharactor(length_hig, 1, 8) == 0) {
                        length = AC.substring(start, start + 2);
                        start += 2;

                        value = AC.substring(start, start
                                + Integer.valueOf(length, 16) * 2);
                        start += Integer.valueOf(length, 16) * 2;
                        Tag_Set.put(tag, new TagLengthValue(length, value, "b"));
                    }
                    // Each TLV except 9F4B is placed in front of what was collected before, so
                    // FormatACResData holds the elements in reverse response order. In format one
                    // it stays empty.
                    if (!tag.equals("9F4B")) {
                        formatAC = tag + length + value + formatAC;
                    }
                } else {
                    // 则是一个字节的 TAG
                    start += 2;
                    // 首先求出 长度
                    length_hig = AC.substring(start, start + 2);
                    if (getDesignateCharactor(length_hig, 1, 8) == 1) {
                        start += 2;
                        int realLength = Integer.valueOf(
                                getBinaryStringFromHex(length_hig).substring(1, 8),
                                2) * 2;
                        length = AC.substring(start, start + realLength);
                        start += realLength;
                        value = AC.substring(start, start
                                + Integer.valueOf(length, 16) * 2);
                        start += Integer.valueOf(length, 16) * 2;
                        Tag_Set.put(tag, new TagLengthValue(length, value, "b"));
                    } else if (getDesignateCharactor(length_hig, 1, 8) == 0) {
                        length = AC.substring(start, start + 2);
                        start += 2;

                        value = AC.substring(start, start
                                + Integer.valueOf(length, 16) * 2);
                        start += Integer.valueOf(length, 16) * 2;
                        Tag_Set.put(tag, new TagLengthValue(length, value, "b"));
                    }
                    if (!tag.equals("9F4B")) {
                        formatAC = tag + length + value + formatAC;
                    }
                }
            }
        }

        Tag_Set.put("FormatACResData", new TagLengthValue("", formatAC, "b"));
    }

    // 获取4位整除的2进制字符串
    public static String getBinaryStringFromHex(String str) {
        // Every hex digit becomes exactly four bits, padded with leading zeros. For example "9F"
        // gives "1001" and "1111", so "10011111". A non-hex character throws
        // NumberFormatException.
        String ret = "";
        for (int i = 0; i < str.length(); i++) {
            String tmp = Integer.toBinaryString(Integer.valueOf(
                    str.substring(i, i + 1), 16));
            int length = tmp.length();
            if (str.substring(i, i + 1).length() < 4) {
                for (int j = 0; j < 4 - length; j++) {
                    tmp = "0" + tmp;
                }
            }
            ret += tmp;
        }
        return ret;
    }

    // 使用指定的填充字符补全数据
    public static String getPadString(String object, String type,
                                      int direction, int number) {
        // The padding is type repeated number times, so a number of zero or less adds nothing.
        // Direction 0 puts the padding before the object and direction 1 after it. Any other
        // direction returns the padding alone, without the object.
        String ret = "";
        for (int i = 0; i < number; i++) {
            ret += type;
        }
        if (direction == 0) {
            ret += object;
        } else if (direction == 1) {
            ret = object + ret;
        }

        return ret;
    }

    // 格式化数据
    public static String formatTagValue(Map<String, TagLengthValue> Tag_Set,
                                        String tag, String length) {
        // The length argument is the DOL byte length in hex, so l_cdol is the wanted width in hex
        // characters. For example "06" gives 12.
        String ret = getTagValue(tag, Tag_Set);
        int l_cdol = Integer.valueOf(length, 16) * 2;
        if (tag.equals("8A")) {
            LogUtil2.log("8A = " + ret);
        }
        // A tag missing from the map, or one whose first byte has bit 6 (0x20) set, yields l_cdol
        // zeros. So a DOL entry always adds its full width even when no value is known.
        if (Tag_Set.get(tag) == null || getDesignateCharactor(tag, 1, 6) == 1) {
            // 对于Tag_Set中未存储的Tag值 ，默认填充 0

            return getPadString("", "0", 0, l_cdol);
        } else {
            // 静态数据直接替换
            if (!getStaticDataReplace(tag).equals("")) {
                // Listed static tags return their fixed value without being fitted to the
                // requested length. They are only reached when the tag is also present in the map.
                return getStaticDataReplace(tag);
            }
            int l_term = getTagValue(tag, Tag_Set).length();
            String data_type = Tag_Set.get(tag).getDataType();
            String value = getTagValue(tag, Tag_Set);
            // Equal lengths fall through and return the stored value unchanged.
            if (l_cdol < l_term) {
                // 截取数据
                if (data_type.startsWith("n")) {// 头截取
                    // Numeric values drop leading characters so the rightmost digits remain. All
                    // other types drop trailing characters.
                    ret = getDeleteString(value, 0, l_term - l_cdol);
                } else {// 尾截
                    ret = getDeleteString(value, 1, l_term - l_cdol);
                }
            } else if (l_cdol > l_term) {
                // 填充数据
                if (data_type.startsWith("n")) {// N型值
                    // Example: a type n12 value "100" asked at length "06" has l_cdol 12 and
                    // l_term 3. Nine zeros go on the left, giving "000000000100".
                    ret = getPadString(value, "0", 0, l_cdol - l_term);
                } else if (data_type.startsWith("cn")) {// CN型值
                    // cn values are filled on the right with F, so "1234" at 4 bytes becomes
                    // "1234FFFF".
                    ret = getPadString(value, "F", 1, l_cdol - l_term);
                } else if (data_type.startsWith("an")) {// AN型值
                    // an values are first turned into hex of their bytes using the platform
                    // default charset. Zeros are then added on the right up to l_cdol, measured
                    // against the hex length and not the raw length.
                    ret = HexUtil.toHex(value.getBytes());
                    ret = getPadString(ret, "0", 1, l_cdol - ret.length());
                    LogUtil2.log("tag: " + tag + "value = " + ret);
                } else {
                    ret = getPadString(value, "0", 1, l_cdol - l_term);
                }
                LogUtil2.log("GENERATE AC 数据格式化    填充  tag=[" + tag + "],填充长度=["
                        + (l_cdol - l_term) + "],填充结果=[" + ret + "]");
            }

        }
        return ret;
    }

    // 静态数据TAG，直接替换静态值
    public static String getStaticDataReplace(String tag) {
        // The table is rebuilt on every call. Tags not listed return "", which formatTagValue
        // treats as no replacement.
        String ret = "";
        Map<String, TagLengthValue> dataList = new HashMap<String, TagLengthValue>();
        dataList.put("9F52", new TagLengthValue("02", "0000", "b"));
        dataList.put("9F72", new TagLengthValue("01", "00", "b"));
        dataList.put("9F53", new TagLengthValue("01", "00", "b"));
        dataList.put("9F54", new TagLengthValue("06", "000000000000", "n12"));
        dataList.put("9F75", new TagLengthValue("06", "000000000000", "n12"));
        dataList.put("9F5C", new TagLengthValue("06", "000000000000", "n12"));
        dataList.put("9F73", new TagLengthValue("04", "00000000", "n8"));

        dataList.put("9F56", new TagLengthValue("01", "00", "b"));
        dataList.put("5F28", new TagLengthValue("02", "0000", "n3"));
        dataList.put("9F14", new TagLengthValue("01", "00", "b"));
        dataList.put("9F58", new TagLengthValue("01", "00", "b"));

        dataList.put("9F76", new TagLengthValue("02", "0000", "n3"));
        if (dataList.containsKey(tag)) {
            ret = getTagValue(tag, dataList);
        }
        return ret;
    }

    // 截取数据
    public static String getDeleteString(String object, int derection,
                                         int number) {
        // The number argument must not exceed the string length, or substring throws. A number of
        // zero or less, or a direction other than 0 or 1, returns the input unchanged.
        String ret = object;
        if (object == null || object.equals("")) {
            return ret;
        }
        if (derection == 0 && number > 0) {// 头截
            ret = object.substring(number, object.length());
        } else if (derection == 1 && number > 0) {// 尾截
            ret = object.substring(0, object.length() - number);
        }

        return ret;
    }

    // 获取需要格式化的数据类型
    public static String getFormatDataType(String tag) {
        // Returns the data-type text for the listed tags and "" for any other tag.
        String ret = "";
        Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

        Tag_Set.put("57", new TagLengthValue("", "", "n3"));
        Tag_Set.put("9F61", new TagLengthValue("", "", "an40"));
        Tag_Set.put("9F62", new TagLengthValue("", "", "cn1"));
        Tag_Set.put("5F20", new TagLengthValue("", "", "var|ans|2-26"));
        Tag_Set.put("5F24", new TagLengthValue("", "", "n6"));

        Tag_Set.put("5A", new TagLengthValue("", "", "var|cn|0-19"));
        Tag_Set.put("9F07", new TagLengthValue("", "", "b"));
        Tag_Set.put("8E", new TagLengthValue("", "", "var|b|0-252"));

        Tag_Set.put("9F0D", new TagLengthValue("", "", "b"));
        Tag_Set.put("9F0E", new TagLengthValue("", "", "b"));
        Tag_Set.put("9F0F", new TagLengthValue("", "", "b"));
        Tag_Set.put("5F28", new TagLengthValue("", "", "n3"));
        Tag_Set.put("93", new TagLengthValue("", "", "b"));

        Tag_Set.put("9F4A", new TagLengthValue("", "", "b"));
        Tag_Set.put("9F74", new TagLengthValue("", "", "a"));
        Tag_Set.put("9F46", new TagLengthValue("", "", "b"));
        Tag_Set.put("9F47", new TagLengthValue("", "", "b"));
        Tag_Set.put("9F48", new TagLengthValue("", "", "b"));

        Tag_Set.put("5F34", new TagLengthValue("", "", "n2"));
        Tag_Set.put("8C", new TagLengthValue("", "", "var|b|0-252"));
        Tag_Set.put("8D", new TagLengthValue("", "", "b"));
        Tag_Set.put("5F30", new TagLengthValue("", "", "n3"));
        Tag_Set.put("9F08", new TagLengthValue("", "", "b"));

        Tag_Set.put("9F49", new TagLengthValue("", "", "var|b|0-252"));
        Tag_Set.put("9F63", new TagLengthValue("", "", "b"));
        Tag_Set.put("90", new TagLengthValue("", "", "b"));
        Tag_Set.put("9F32", new TagLengthValue("", "", "b"));
        Tag_Set.put("92", new TagLengthValue("", "", "b"));
        Tag_Set.put("5F25", new TagLengthValue("", "", "n6"));
        Tag_Set.put("8F", new TagLengthValue("", "", "b"));

        if (Tag_Set.containsKey(tag)) {
            ret = Tag_Set.get(tag).getDataType();
        }
        return ret;
    }

    // 获取当前日期
    public static String getCurrentDate() {
        // Returns YYMMDD from the default calendar, using the last two digits of the year.
        // Calendar months start at 0, so one is added. Month and day under 10 get a leading zero,
        // so the third month and seventh day give "03" and "07".
        Calendar calendar = Calendar.getInstance();
        int yyyy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH) + 1;
        int dd = calendar.get(Calendar.DATE);
        String yy = Integer.toString(yyyy).substring(2, 4);

        String ret;
        if (mm < 10) {
            if (dd < 10) {
                ret = yy + "0" + mm + "0" + dd;
            } else {
                ret = yy + "0" + mm + dd;
            }
        } else {
            if (dd < 10) {
                ret = yy + mm + "0" + dd;
            } else {
                ret = yy + mm + dd;
            }
        }
        return ret;

    }

    // 获取当前时间
    public static String getCurrentTime() {
        // Returns HHmmss on the 24-hour clock. Each part under 10 gets a leading zero.
        Calendar calendar = Calendar.getInstance();
        String hh;
        String mm;
        String ss;
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hh = "0" + calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            hh = calendar.get(Calendar.HOUR_OF_DAY) + "";
        }
        if (calendar.get(Calendar.MINUTE) < 10) {
            mm = "0" + calendar.get(Calendar.MINUTE);
        } else {
            mm = calendar.get(Calendar.MINUTE) + "";
        }
        if (calendar.get(Calendar.SECOND) < 10) {
            ss = "0" + calendar.get(Calendar.SECOND);
        } else {
            ss = calendar.get(Calendar.SECOND) + "";
        }

        return hh + mm + ss;

    }

    // 对输入的金额格式化
    public static String formatAuthorityAmount(String amount) {
        // Builds 12 digits in minor units. "12.5" gives "000000001250" and "12" gives
        // "000000001200". Two or more decimals are kept as written, and results longer than 12
        // are not cut.
        String ret = "";
        if (amount == null || amount.equals("")) {
            return "000000000000";
        }
        // Without a dot, two zeros are added for the minor units. With a dot, the digits before
        // and after it are joined without it.
        int index = amount.indexOf(".");
        if (index == -1) {// 没有小数点
            for (int i = amount.length(); i > 0; i--) {
                ret = amount.substring(i - 1, i) + ret;
            }
            ret += "00";

        } else {// 存在小数点
            String pointAfter = amount.substring(index + 1, amount.length());
            String pointBefore = amount.substring(0, index);
            for (int i = pointAfter.length(); i > 0; i--) {
                ret = pointAfter.substring(i - 1, i) + ret;
            }
            if (pointAfter.length() == 1) {
                ret += "0";
            }
            for (int j = pointBefore.length(); j > 0; j--) {
                ret = pointBefore.substring(j - 1, j) + ret;
            }

        }
        int length = ret.length();
        if (ret.length() != 12) {
            for (int k = 0; k < 12 - length; k++) {
                ret = "0" + ret;
            }
        }
        return ret;
    }

    // 终端执行复合动态数据验证
    public static boolean terminalPerformCDA(Map<String, TagLengthValue> Tag_Set) {
        // Either tag missing gives "" here, which getDesignateCharactor turns into -1.
        String terminalPerformance = getTagValue("9F33", Tag_Set);
        String AIP = getTagValue("82", Tag_Set);
        boolean ret = false;

        // This needs both 9F33 byte 3 bit 4 (0x08) and AIP byte 1 bit 1 (0x01). A missing tag
        // yields -1, so the result is false.
        if (getDesignateCharactor(terminalPerformance, 3, 4) == 1
                && getDesignateCharactor(AIP, 1, 1) == 1) {
            ret = true;
        }

        return ret;
    }

    // 比较TVR与IAC或TAC
    public static int getCompareBetweenTVRAndIACOrTAC(String TVR, String AC) {
        // Returns 0 as soon as any bit is set in both strings at the same byte and bit. Otherwise
        // it returns -1, as it does when either string is empty.
        int ret = -1;
        if (TVR.equals("") || AC.equals("")) {
            return ret;
        }
        // Only the TVR length drives the loop. Bytes missing from a shorter AC read as -1 and
        // never match. Example: TVR "0000008000" and AC "0000008000" both have byte 4 bit 8 set,
        // so the result is 0.
        for (int i = 1; i <= TVR.length() / 2; i++) {
            for (int j = 1; j <= 8; j++) {
                if (getDesignateCharactor(TVR, i, j) == 1
                        && getDesignateCharactor(AC, i, j) == 1) {
                    // TVR与AC存在同1位，直接返回0
                    return 0;
                }
            }
        }
        return ret;
    }

    // 解析联机交易响应数据
    public static void parseOnLineResponseData(Map<String, TagLengthValue> Tag_Set, String IcCardData) {
        // Unlike parseGenerateAC, no trailing status word is reserved here. The input must be a
        // plain run of TLVs that ends exactly on a value boundary.
        if (IcCardData == null || IcCardData.equals("")) {
            return;
        }
        int start = 0;
        String tag;
        String L;
        String length;
        // Each tag overwrites any earlier map entry with the same key, with an empty data type.
        // For example "8A023030" stores tag 8A with length "02" and value "3030".
        while (start < IcCardData.length()) {
            tag = IcCardData.substring(start, start + 2);
            if (getBinaryStringFromHex(tag).subSequence(3, 8).equals("11111")) {
                // 两字节TAG
                int leng;
                tag = IcCardData.substring(start + 0, start + 4);
                start += 4;
                // 求出长度
                length = IcCardData.substring(start, start + 2);
                // In long form, leng is the number of length bytes. L holds those bytes and l is
                // the value byte count they encode.
                if (getDesignateCharactor(length, 1, 8) == 1) {
                    // 多字节长度
                    leng = Integer.valueOf(
                            getBinaryStringFromHex(length).substring(1, 8), 2);
                    start += 2;
                    L = IcCardData.substring(start, start + leng * 2);
                    int l = Integer.valueOf(L, 16);
                    start += leng * 2;
                    String value = IcCardData.substring(start, start + l * 2);
                    start += l * 2;
                    Tag_Set.put(tag, new TagLengthValue(L, value, ""));
                    LogUtil2.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");

                } else if (getDesignateCharactor(length, 1, 8) == 0) {
                    // 单字节长度
                    L = length;
                    int l = Integer.valueOf(L, 16);
                    start += 2;

                    String value = IcCardData.substring(start, start + l * 2);
                    start += l * 2;
                    Tag_Set.put(tag, new TagLengthValue(L, value, ""));
                    LogUtil2.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");

                }
            } else {
                // 一字节TAG
                start += 2;
                // 求出长度
                length = IcCardData.substring(start, start + 2);
                if (getDesignateCharactor(length, 1, 8) == 1) {
                    // 多字节长度
                    int leng = Integer.valueOf(
                            getBinaryStringFromHex(length).substring(1, 8), 2);
                    start += 2;
                    L = IcCardData.substring(start, start + leng * 2);
                    int l = Integer.valueOf(L, 16);
                    start += leng * 2;
                    String value = IcCardData.substring(start, start + l * 2);
                    start += l * 2;
                    Tag_Set.put(tag, new TagLengthValue(L, value, ""));
                    LogUtil2.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");
                } else if (getDesignateCharactor(length, 1, 8) == 0) {
                    // 单字节长度
                    L = length;
                    int l = Integer.valueOf(L, 16);
                    start += 2;
                    String value = IcCardData.substring(start, start + l * 2);
                    start += l * 2;
                    Tag_Set.put(tag, new TagLengthValue(L, value, ""));
                    LogUtil2.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");
                }

            }

        }
    }

    // 内部认证
    public static String generateInternalAuthentication(PBOC pboc, Map<String, TagLengthValue> Tag_Set) throws Exception {
        // Builds the data from the 9F49 list in the map the same way GENERATE AC does. It sends
        // class 00, instruction 88, P1 and P2 00, then Lc, the data and Le 00, and returns only
        // the value extracted from the response.
        String APDU = "00880000";
        String CDOL = getTagValue("9F49", Tag_Set);
        String APDUData = getDOLValue(Tag_Set, CDOL);
        APDU += String.format("%1$02x", APDUData.length() / 2) + APDUData + "00";
        LogUtil2.log("内部认证，请求： " + APDU);
        String ret = parseInternalAuthentication(pboc.RunScript(APDU));
        LogUtil2.log("InternalAuthentication    APDU=[" + APDU + "],    response=[" + ret + "]");
        return ret;
    }

    // 解析 InternalAuthentication
    public static String parseInternalAuthentication(String response) {
        String ret = "";
        int start = 2;
        // Only an 80-template response ending in 9000 is parsed; anything else returns "".
        // Example: "8004AABBCCDD9000" reads length "04", which is 8 characters, and returns
        // "AABBCCDD".
        if (response != null && !response.equals("") && response.startsWith("80") && response.endsWith("9000")) {
            String lengthFlag = response.substring(start, start + 2);
            int length;
            if (getDesignateCharactor(lengthFlag, 1, 8) == 1) {
                // 多字节长度
                start += 2;
                // With long form, the seven-bit count gives how many length bytes follow. Their
                // value in bytes, times two, is the number of characters to take after them.
                length = Integer.valueOf(response.substring(start, start + Integer.valueOf(getBinaryStringFromHex(lengthFlag).substring(1, 8), 2) * 2), 16) * 2;
                start += Integer.valueOf(getBinaryStringFromHex(lengthFlag).substring(1, 8), 2) * 2;
            } else {
                // 单字节长度
                start += 2;
                length = Integer.valueOf(lengthFlag, 16) * 2;
            }
            ret = response.substring(start, start + length);
        }
        return ret;

    }

    // 获取语句字节长度
    private String getHexStringLength(String Data) {
        return String.format("%1$02x", Data.length() / 2);
    }

    /**
     * 获取指定TAG对应的值
     */
    public static String getTagValue(String tag,
                                     Map<String, TagLengthValue> Tag_Set) {
        // Both a null map and a missing tag return "", so callers cannot tell those cases apart
        // from an empty stored value.
        if (Tag_Set != null) {
            if (Tag_Set.get(tag) != null) {
                return Tag_Set.get(tag).getValue();
            } else {
                return "";
            }

        } else {
            return "";
        }

    }

    /**
     * 获取指定TAG对应的长度
     */
    public static String getTagLength(String tag,
                                      Map<String, TagLengthValue> Tag_Set) {
        if (Tag_Set != null) {
            if (Tag_Set.get(tag) != null) {
                return Tag_Set.get(tag).getLength();
            } else {
                return "";
            }

        } else {
            return "";
        }

    }

    /**
     * The argument must be six digits in YYMMDD form, like getCurrentDate, so that numeric order
     * matches date order. It returns 0 when equal, 1 when today is later, meaning the date has
     * passed, and 2 when the date is still ahead. Non-digit input throws NumberFormatException.
     */
    public static int compareDateWithCurrent(String Date) {
        int ret = -1;
        int currentDate = Integer.valueOf(getCurrentDate());
        int cardDate = Integer.valueOf(Date);
        if (currentDate == cardDate) {
            return 0;
        } else if (currentDate > cardDate) {
            return 1;
        } else if (currentDate < cardDate) {
            return 2;
        }

        return ret;
    }

    // 将传来的值，转换为浮点型
    public static double formatAmountForDouble(String amount) {
        // The input is digits in minor units with at least two characters. The last two become the
        // decimals. For example "000000001250" splits into "0000000012" and "50".
        String retStr = ".";
        if (amount == null || amount.equals("")) {

            return 0.0;
        }
        String pointAfter = amount.substring(amount.length() - 2,
                amount.length());
        String pointBefore = amount.substring(0, amount.length() - 2);
        for (int i = 0; i < pointAfter.length(); i++) {
            retStr += pointAfter.substring(i, i + 1);
        }
        int j;
        // Leading zeros are cut at the first zero that is followed by a non-zero digit, within the
        // first length-2 positions. For "0000000012" that happens at index 7, leaving "12", so the
        // result is 12.50, which is 12.5.
        for (j = 0; j < pointBefore.length(); j++) {
            if (j < pointBefore.length() - 2
                    && pointBefore.substring(j, j + 1).equals("0")
                    && !pointBefore.substring(j + 1, j + 2).equals("0")) {
                pointBefore = pointBefore.substring(j + 1,
                        pointBefore.length());
                break;
            } else if (pointBefore.substring(j, j + 1).equals("0")) {
                pointBefore = amount.substring(0, amount.length() - 2);
            }

        }
        for (j = pointBefore.length(); j > 0; j--) {
            retStr = pointBefore.substring(j - 1, j) + retStr;
        }

        return Double.valueOf(retStr);
    }

    // 删除填充的F
    public static String deletePADF(String padded) {
        if (padded == null || padded.equals("")) {
            return "";
        }
        // Cuts at the first uppercase F only, so "1234FFFF" gives "1234". A lowercase f is not
        // matched, and a string without F is returned whole.
        int index = padded.indexOf("F");

        if (index != -1) {
            return padded.substring(0, index);
        } else {

            return padded;
        }
    }

    // 从二磁道提取主账户
    public static String getAccountFromTwoTrack(String track2) {

        if (track2 == null || track2.equals("")) {
            return "";
        }
        // The part before the first uppercase D separator is the account. For example "1234D5678"
        // gives "1234". Input without D is returned whole.
        int index = track2.indexOf("D");

        if (index != -1) {
            return track2.substring(0, index);
        } else {
            return track2;
        }
    }
}
