package logging;

import android.util.Log;

/**
 * Log output of the PBOC engine and the bracelet card flows. logEnabled switches the info and
 * debug lines, errorLogEnabled the error lines.
 */
public class LogUtil2 {

    public static final String TAG = "PBOC";

    /**
     * Logging is off by default, so log, debug and info print nothing until this is set to true.
     */
    public static boolean logEnabled = false;
    public static boolean errorLogEnabled = true;

    public static void log(String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into the text "null", so Log never receives
            // null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (logEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void error(String msg) {
        if (errorLogEnabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
