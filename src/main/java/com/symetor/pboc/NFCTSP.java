/*
 * Talks to a contactless card through Android's IsoDep, turning hex APDU strings into bytes and
 * replies back into hex. setTag must run before every method except isConnected, since they use
 * isoDep. sendApdu and initDevice connect when needed, and disconnect closes the link.
 */
package com.symetor.pboc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.symetor.bean.IDevice;

import java.io.IOException;

import util.HexUtil;

/**
 * A contactless card held to the phone's NFC reader (ISO-DEP).
 */
public class NFCTSP implements IDevice {

    public static NFCTSP instance;
    public IsoDep isoDep;

    public static NFCTSP getInstance() {
        if (instance == null) {
            instance = new NFCTSP();
        }
        return instance;
    }

    public IDevice setTag(Tag tag) throws IOException {
        // IsoDep.get returns null for a tag that does not support ISO-DEP.
        isoDep = IsoDep.get(tag);
        return this;
    }

    @Override
    public String sendApdu(String apdu) throws Exception {
        return sendApdu(HexUtil.hexToBytes(apdu));
    }

    @Override
    public String sendApdu(byte[] apdu) throws Exception {
        // Connects when needed, so a caller may send without calling initDevice first.
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }
        return HexUtil.bytesToHex(isoDep.transceive(apdu));
    }

    @Override
    public boolean initDevice() throws Exception {
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }
        return isoDep.isConnected();
    }

    @Override
    public void disconnect() throws Exception {
        isoDep.close();
    }

    @Override
    public String GetATR() throws Exception {
        // The value reported as the ATR is the card's historical bytes in hex.
        return HexUtil.bytesToHex(isoDep.getHistoricalBytes());
    }

    @Override
    public String GetSEID() throws Exception {
        // The SEID reported is the tag's UID in hex.
        return HexUtil.bytesToHex(isoDep.getTag().getId());
    }

    @Override
    public boolean isConnected() {
        // Also returns false when no tag has been set, without touching isoDep.
        return isoDep != null && isoDep.isConnected();
    }
}
