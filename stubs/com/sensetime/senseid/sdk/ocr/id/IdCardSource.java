// Stand-in for the ID card OCR SDK's card source kinds (vendor SDK, not served).
package com.sensetime.senseid.sdk.ocr.id;

public enum IdCardSource {
    NORMAL, OTHER, PHOTOCOPY, PS, REVERSION, UNKNOWN
}
