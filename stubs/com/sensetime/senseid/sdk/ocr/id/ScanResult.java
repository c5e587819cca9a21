// Stand-in for the ID card OCR SDK's raw scan result (vendor SDK, not served): each side's image
// (JPEG bytes), its size and the card source found for it, plus the text read from the card.
package com.sensetime.senseid.sdk.ocr.id;

public class ScanResult {
    public byte[] frontImage;
    public int frontWidth;
    public int frontHeight;
    public IdCardSource frontSource;
    public byte[] backImage;
    public int backWidth;
    public int backHeight;
    public IdCardSource backSource;
    public String name;
    public String number;
    public String address;
}
