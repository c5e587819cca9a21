// Stand-in for the bank face SDK's settings (tdr.ccb.facexian, vendor, not served): the app writes into
// these the names of the intent extras that carry the host, port, app key, params and the result.
package tdr.ccb.facexian.utils;

public class FaceConfig {
    public static String APPKEY = "appKey";
    public static String CCB_HOST = "ccb_host";
    public static String CCB_PORT = "ccb_port";
    public static String ERROR_CODE = "error_code";
    public static String ERROR_MSG = "message";
    public static String FACE_REGIST_PARAMS = "face_regist_params";
    public static String FACE_UPDATE_PARAMS = "face_update_params";
}
