// Stand-in for the ID card OCR SDK's frame size (vendor SDK, not served).
package com.sensetime.senseid.sdk.ocr.common.type;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
