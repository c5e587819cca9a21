/*
 * Simulates a wristband for the card code. Connect, disconnect, key saving and ATR calls answer
 * success at once. Opening or closing the APDU channel only sets the state field that both
 * getApduChannelState overloads return. sendApdu passes each command to the SDTSP card, and with
 * bUseKey the command arrives AES-enciphered under the channel key and the answer leaves
 * enciphered the same way.
 */
package com.symetor.pboc;

import android.content.Context;

import com.symetor.WristBand.CCBWristBandInterface;

import java.io.File;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A bracelet as its SDK hands it to the card code: its APDU channel opens on request, and commands
 * sent under the channel key are AES-deciphered, passed to the card in the bracelet's secure
 * element, and the answer enciphered again.
 */
public class TestBracelet implements CCBWristBandInterface {

    /**
     * Fixed at construction, and saveCommunicateKey leaves it unchanged. Its byte length picks
     * AES-128, 192 or 256; any other length makes every keyed sendApdu fail.
     */
    private final byte[] channelKey;
    private final SDTSP card = new SDTSP();
    private int state = BlueToothTSP.CHANNEL_CLOSE;

    public TestBracelet(String channelKeyHex) {
        this.channelKey = TestCard.bytes(channelKeyHex);
    }

    @Override
    public void sendApdu(Context cxt, byte[] apdu, int apduLen, boolean bUseKey, OnSafeCallback<ApduResult> callback) {
        try {
            // The buffer must be whole 16-byte blocks; it is deciphered whole and then cut to
            // apduLen, so a 5-byte command sent as 16 bytes comes out as 5.
            byte[] command = bUseKey ? Arrays.copyOf(aes(Cipher.DECRYPT_MODE, apdu), apduLen) : apdu;
            byte[] response = TestCard.bytes(card.sendApdu(command));
            // Zero-pads the answer to whole blocks, e.g. 2 bytes become 16 and 17 become 32, while
            // ApduResult gets the unpadded length.
            byte[] out = bUseKey ? aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(response, (response.length + 15) / 16 * 16)) : response;
            callback.onResult(0, new ApduResult(out, response.length));
        } catch (Exception e) {
            // Any failure, such as a buffer length that is not a multiple of 16, reaches the
            // callback as -1 with no result.
            callback.onResult(-1, null);
        }
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(channelKey, "AES"));
        return cipher.doFinal(data);
    }

    @Override
    public void openApduChannel(Context cxt, OnSafeCallback<String> callback) {
        state = BlueToothTSP.CHANNEL_OPEN;
        callback.onResult(0, "opened");
    }

    @Override
    public void closeApduChannel(Context cxt, OnSafeCallback<String> callback) {
        state = BlueToothTSP.CHANNEL_CLOSE;
        callback.onResult(0, "closed");
    }

    @Override
    public int getApduChannelState() {
        return state;
    }

    @Override
    public int getApduChannelState(WristBandDevice device) {
        return state;
    }

    @Override
    public boolean isConnected(Context cxt) {
        return true;
    }

    @Override
    public boolean isConnected(Context cxt, WristBandDevice device) {
        return true;
    }

    @Override
    public void connect(Context cxt, WristBandDevice device, OnSafeCallback<String> callback) {
        callback.onResult(0, "connected");
    }

    @Override
    public void disconnect(Context cxt, WristBandDevice device, OnSafeCallback<String> callback) {
        callback.onResult(0, "disconnected");
    }

    @Override
    public void saveCommunicateKey(Context cxt, byte[] transKey, int transKeyLen, OnSafeCallback<Boolean> callback) {
        callback.onResult(0, true);
    }

    @Override
    public void getATR(Context cxt, OnSafeCallback<String> callback) {
        callback.onResult(0, "3B 00");
    }

    @Override
    public String getVersion(Context cxt) {
        return "test";
    }

    @Override
    public void setLogFile(File file) {
    }

    @Override
    public void enableLog(boolean on) {
    }
}
