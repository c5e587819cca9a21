/*
 * Formats today's date in the default time zone as six digits: year, month, day.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Today as YYMMDD. */
    public static String currentDate() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(new Date());
    }
}
