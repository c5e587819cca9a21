// Stand-in for the vendor OCR wrapper (no artifact served). It fills the scanner intents; the scanners
// (com.pelrofen ISCardScanActivity stand-ins) capture the picture from the camera. ocrService is the
// vendor's licence check of the OCR key: it always refuses, so no text is recognised.
package com.symetor.framework.ocr;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelrofen.ccrengine.key.ISBaseScanActivity;

import ocr.lib.core.api.OcrlibBaseInterface;

public class OcrlibInterfaceImpl implements OcrlibBaseInterface {

    public static final String EXTRA_KEY_LICENSED = "EXTRA_KEY_LICENSED";
    public static final String EXTRA_KEY_IDCARD_SIDE = "EXTRA_KEY_IDCARD_SIDE";
    public static final String EXTRA_KEY_JPEG_QUALITY = "EXTRA_KEY_JPEG_QUALITY";

    private static final String TAG = "OcrlibInterfaceImpl";

    private String appKey = "";
    private boolean licensed = false;
    private boolean debug = false;

    public static OcrlibInterfaceImpl getInstance(Activity activity) {
        return new OcrlibInterfaceImpl();
    }

    /** licence check of the OCR key: refused */
    @Override
    public void ocrService(String type, String params) {
        appKey = params == null ? "" : params;
        licensed = false;
        Log.w(TAG, "OCR licence refused");
    }

    @Override
    public void setDebug(boolean isDebugCloudappid) {
        debug = isDebugCloudappid;
    }

    @Override
    public void startScanIDCardActivity(Intent data, int side, int rotation) {
        putCommonExtras(data);
        data.putExtra(ISBaseScanActivity.KEY_ORIENTATION, ISBaseScanActivity.VERTICAL_ORIENTATION_VALUE);
        data.putExtra(ISBaseScanActivity.KEY_TIPS, side == 1 ? "请将身份证人像面放入框内" : "请将身份证国徽面放入框内");
        data.putExtra(EXTRA_KEY_IDCARD_SIDE, side);
        data.putExtra(EXTRA_KEY_JPEG_QUALITY, rotation);
    }

    @Override
    public void startScanBankCardActivity(Intent data) {
        putCommonExtras(data);
        data.putExtra(ISBaseScanActivity.KEY_ORIENTATION, ISBaseScanActivity.HORIZONTAL_ORIENTATION_VALUE);
        data.putExtra(ISBaseScanActivity.KEY_TIPS, "请将银行卡放入框内");
    }

    private void putCommonExtras(Intent data) {
        data.putExtra(ISBaseScanActivity.KEY_APP_KEY, appKey);
        data.putExtra(ISBaseScanActivity.KEY_DEBUG_MODE, debug);
        data.putExtra(ISBaseScanActivity.KEY_SHOW_CLOSE, true);
        data.putExtra(EXTRA_KEY_LICENSED, licensed);
    }

    @Override
    public void ScanIDCardActivityResult(int resultCode, Intent data) {
        Log.d(TAG, "ScanIDCardActivityResult " + resultCode);
    }

    @Override
    public void ScanBankCardActivityResult(int resultCode, Intent data) {
        Log.d(TAG, "ScanBankCardActivityResult " + resultCode);
    }
}
