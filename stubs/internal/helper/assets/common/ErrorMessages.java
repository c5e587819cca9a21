// Stand-in for the scanner SDK's embedded message texts (vendor, no artifact served).
package internal.helper.assets.common;

public class ErrorMessages {

    public static String cameraError() {
        return "无法打开相机，请检查相机权限";
    }
}
