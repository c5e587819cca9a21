package common;

/**
 * App helpers of the bracelet TSM requests; init prepares them.
 */
public class AppUtil {

    /**
     * Only init sets this, and nothing here sets it back to false.
     */
    public static boolean initialised = false;

    public static void init() {
        initialised = true;
    }
}
