// Stand-in for the OCR wrapper library's logger (vendor code, not served): hands on to android.util.Log.
package ocr.scan.base.util;

import android.util.Log;

public class LogUtil {
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void release() {
    }
}
