/*
 * Checks an ID number rule by rule and returns a Result with the message of the first rule broken.
 * The rules are: 17 digits plus a digit or X, a province code from PROVINCES, a real birth date
 * from 1900 up to now, and the final check character. Input is trimmed and uppercased first, so a
 * lowercase x passes.
 */
package org.bridato.zhx.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 居民身份证号码校验（18 位）：字符、省份代码、出生日期和末位校验码
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42,
            43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    public Result validateIDNum(String idNum) {
        if (idNum == null || idNum.trim().isEmpty()) {
            return Result.illegal("请输入身份证号码");
        }
        String id = idNum.trim().toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) {
            return Result.illegal("身份证号码应为18位，前17位为数字");
        }
        int province = Integer.parseInt(id.substring(0, 2));
        boolean knownProvince = false;
        for (int p : PROVINCES) {
            if (p == province) {
                knownProvince = true;
                break;
            }
        }
        if (!knownProvince) {
            return Result.illegal("身份证号码地区编码错误");
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        GregorianCalendar birthday = new GregorianCalendar();
        // Non-lenient mode makes getTimeInMillis throw for impossible dates, such as month 13 or
        // 30 February, instead of rolling them over.
        birthday.setLenient(false);
        try {
            birthday.set(year, month - 1, day, 0, 0, 0);
            birthday.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return Result.illegal("身份证号码出生日期错误");
        }
        Calendar now = Calendar.getInstance();
        if (year < 1900 || birthday.after(now)) {
            return Result.illegal("身份证号码出生日期错误");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex guarantees digits here. The weighted sum mod 11 picks the expected last
            // character, so a sum of 123 gives 123 % 11 = 2 and requires 'X'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES[sum % 11] != id.charAt(17)) {
            return Result.illegal("身份证号码校验位错误");
        }
        return Result.legal();
    }
}
