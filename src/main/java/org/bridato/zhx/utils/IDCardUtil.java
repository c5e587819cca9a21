package org.bridato.zhx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验：15 位或 18 位，出生日期有效，18 位的末位校验码正确
 */
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public Result validateIDNum(String idNum) {
        String id = idNum == null ? "" : idNum.trim().toUpperCase(Locale.ROOT);
        if (id.isEmpty()) {
            return new Result(false, "请输入身份证号码");
        }
        if (!id.matches("\\d{15}|\\d{17}[\\dX]")) {
            return new Result(false, "身份证号码应为15位或18位");
        }
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isPastDate(birth)) {
            return new Result(false, "身份证号码的出生日期无效");
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return new Result(false, "身份证号码有误，请检查后重新输入");
            }
        }
        return new Result(true, null);
    }

    private static boolean isPastDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
