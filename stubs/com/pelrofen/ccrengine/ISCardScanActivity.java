// Stand-in for the vendor bank-card scanner screen (no artifact served), on the camera screen
// ISBaseScanActivity of the tree. It takes the first camera frame as the card picture. Number
// recognition needs the vendor's licence, which is refused: no text fields.
package com.pelrofen.ccrengine;

import android.content.Intent;
import android.graphics.Bitmap;

import com.pelrofen.ccrengine.key.ISBaseScanActivity;

import java.io.ByteArrayOutputStream;

public class ISCardScanActivity extends ISBaseScanActivity {

    @Override
    public int checkResult(byte[] dat, int width, int height) {
        Bitmap card = createCardBitmap(dat, width, height, null, 0);
        if (card == null) {
            return 0;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 80, out);
        final Intent data = new Intent();
        data.putExtra("com.brivono.ocrlib.bitmap", out.toByteArray());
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
