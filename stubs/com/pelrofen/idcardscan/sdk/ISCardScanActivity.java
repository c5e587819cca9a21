// Stand-in for the vendor ID-card scanner screen (no artifact served), on the camera screen
// ISBaseScanActivity of the tree. It takes the first camera frame as the card picture (JPEG at the
// quality asked for). Text recognition needs the vendor's licence, which is refused: no text fields.
package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pelrofen.ccrengine.key.ISBaseScanActivity;

import java.io.ByteArrayOutputStream;

public class ISCardScanActivity extends ISBaseScanActivity {

    public int side = 1;
    public int quality = 80;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        side = getIntent().getIntExtra("EXTRA_KEY_IDCARD_SIDE", 1);
        quality = getIntent().getIntExtra("EXTRA_KEY_JPEG_QUALITY", 80);
    }

    @Override
    public int checkResult(byte[] dat, int width, int height) {
        Bitmap card = createCardBitmap(dat, width, height, null, 0);
        if (card == null) {
            return 0;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, quality, out);
        final Intent data = new Intent();
        data.putExtra("com.brivono.ocrlib.side", side == 2 ? "com.brivono.ocrlib.back" : "com.brivono.ocrlib.front");
        data.putExtra("com.brivono.ocrlib.picture", out.toByteArray());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return 1;
    }

    /** the camera can't be opened: the scan ends with the "camera not available" result */
    @Override
    public void showErrorDialog() {
        setResult(RESULT_FIRST_USER + 1);
        super.showErrorDialog();
    }

    @Override
    public void onScanFinished(android.app.Activity cardScanActivity) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
