// Stand-in for the vendor OCR library's interface (no artifact served); the tree names it also by its
// obfuscated name i.m.a.d.b_2.
package ocr.lib.core.api;

import android.content.Intent;

public interface OcrlibBaseInterface {

    void startScanBankCardActivity(Intent data);

    void startScanIDCardActivity(Intent data, int side, int rotation);

    void ScanIDCardActivityResult(int resultCode, Intent data);

    void ScanBankCardActivityResult(int resultCode, Intent data);

    void ocrService(String type, String params);

    void setDebug(boolean isDebugCloudappid);
}
