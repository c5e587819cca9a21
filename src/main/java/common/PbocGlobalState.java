package common;

import android.content.Context;
import android.os.PowerManager;

/**
 * Process-wide state of the PBOC engine and the bracelet TSM requests.
 */
public class PbocGlobalState {

    /** SE id read from the card by the PBOC engine. */
    public static String SEID = "";
    /** SE id sent in the TSM request headers. */
    public static String seid = "";

    /**
     * Process-wide and static, so it is shared by the engine and the TSM requests.
     */
    public static Context context;
    /**
     * The strings default to "" so readers never get null before they are set.
     */
    public static String signKey = "";
    public static String url = "";
    public static String phoneNo = "";
    public static String posNo = "";
    public static String ibsVersion = "";

    public static PowerManager powerManager;
    public static PowerManager.WakeLock wakeLock;
    /** Latches true once a terminal initialisation has succeeded. */
    public static boolean initSucceeded = false;
}
