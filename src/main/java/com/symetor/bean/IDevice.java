package com.symetor.bean;

/**
 * A channel to a card: APDUs in, responses (hex with the status word) out.
 */
public interface IDevice {

    /**
     * Both forms return hex text ending with the status word.
     */
    String sendApdu(String apdu) throws Exception;

    String sendApdu(byte[] apdu) throws Exception;

    boolean initDevice() throws Exception;

    void disconnect() throws Exception;

    String GetATR() throws Exception;

    String GetSEID() throws Exception;

    boolean isConnected();
}
