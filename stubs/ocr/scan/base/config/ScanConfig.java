// Stand-in for the OCR wrapper library's scan settings (vendor code, not served): the wanted ID card
// side (1 front, 2 back) and the JPEG quality of the returned images.
package ocr.scan.base.config;

public class ScanConfig {
    public static int idCardSide = 1;
    public static int jpegQuality = 90;
}
