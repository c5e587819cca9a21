// Stand-in for the ID card OCR SDK's card info (vendor SDK, not served): the text and the front image
// of a scan result.
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IdCardInfo {
    private final ScanResult result;

    public IdCardInfo(ScanResult result) {
        this.result = result;
    }

    public String getName() {
        return result.name;
    }

    public String getNumber() {
        return result.number;
    }

    public String getAddress() {
        return result.address;
    }

    public Bitmap getFrontImage() {
        return result.frontImage == null ? null : BitmapFactory.decodeByteArray(result.frontImage, 0, result.frontImage.length);
    }
}
