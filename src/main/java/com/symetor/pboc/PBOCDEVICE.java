package com.symetor.pboc;

import android.nfc.Tag;

import com.symetor.WristBand.CCBWristBandInterface;

/**
 * The device a PBOC processor talks to. iType: 0x00 secure element, 0x100 HCE, 0x1000 NFC,
 * 0x100000 bluetooth bracelet (blueToothDev); tag is the NFC card's.
 */
public class PBOCDEVICE {

    /**
     * PBOCMSP compares iType with these values; any other value, 0x00 included, selects the secure
     * element.
     */
    public static final int TYPE_HCE = 0x100;
    public static final int TYPE_NFC = 0x1000;
    public static final int TYPE_BLUETOOTH = 0x100000;

    public int iType;
    /**
     * blueToothDev is read only for the bluetooth type and tag only for NFC. Either must be set
     * before the terminal is initiated.
     */
    public CCBWristBandInterface blueToothDev;
    public Tag tag;

    public PBOCDEVICE(int iType) {
        this.iType = iType;
    }
}
