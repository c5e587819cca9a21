/*
 * Formats the current moment in the default time zone as a fourteen-digit timestamp, from the year
 * down to the second.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Now as yyyyMMddHHmmss. */
    public static String now() {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }
}
