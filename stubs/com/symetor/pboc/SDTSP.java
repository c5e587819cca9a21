// Stand-in for the secure element on the SD card (vendor hardware reached through its driver, not
// on this machine). The element holds one PBOC application and answers the terminal's commands
// from the data loaded into it: SELECT, GET PROCESSING OPTIONS, READ RECORD, GET DATA, GENERATE AC
// (the cryptogram is the card's 3DES MAC session over the CDOL data, AIP and ATC; an AAC on the
// second one after a failed issuer authentication), EXTERNAL AUTHENTICATE (ARPC = MAC of the
// cryptogram and the response code) and PUT DATA scripts (their 4-byte MAC, over the command header
// and the value, is checked: 6988 when wrong).
package com.symetor.pboc;

import com.symetor.bean.IDevice;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.Session;

import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SDTSP implements IDevice {

    /** The application's data objects by tag; null while no application is loaded. */
    public static Map<String, byte[]> objects;
    /** Records by "SFI:record", each a whole 70 template. */
    public static Map<String, byte[]> records;
    public static byte[] cardKey;
    public static byte[] lastCryptogram;
    /** EXTERNAL AUTHENTICATE answered 6300 in this transaction. */
    public static boolean issuerAuthFailed;

    /**
     * Loads the application: its data objects as TLV hex (84 DF name, 50, 87, 9F38, BF0C for the
     * FCI, 82 AIP, 94 AFL, 9F36 ATC, 9F10 and any GET DATA object), each 70 template being the next
     * record the AFL names, and the 16-byte cryptogram key as hex.
     */
    public static void insert(String personalisation, String key) throws Exception {
        Map<String, byte[]> objs = new HashMap<String, byte[]>();
        List<byte[]> recs = new ArrayList<byte[]>();
        byte[] data = HandleData.HexString2Bytes(personalisation);
        for (TLVObject o : DecodeTLVUtil.decodeTLVData(data)) {
            if ("70".equals(o.getTag())) {
                recs.add(tlv("70", o.getData()));
            } else {
                objs.put(o.getTag(), o.getData());
            }
        }
        Map<String, byte[]> recMap = new HashMap<String, byte[]>();
        byte[] afl = objs.get("94");
        int next = 0;
        for (int i = 0; afl != null && i + 4 <= afl.length; i += 4) {
            for (int rec = afl[i + 1] & 0xFF; rec <= (afl[i + 2] & 0xFF) && next < recs.size(); rec++) {
                recMap.put(((afl[i] & 0xFF) >> 3) + ":" + rec, recs.get(next++));
            }
        }
        objects = objs;
        records = recMap;
        cardKey = HandleData.HexString2Bytes(key);
        lastCryptogram = null;
        issuerAuthFailed = false;
    }

    @Override
    public String sendApdu(String apdu) throws Exception {
        return sendApdu(HandleData.HexString2Bytes(apdu));
    }

    @Override
    public String sendApdu(byte[] apdu) throws Exception {
        if (objects == null) {
            return "6F00";
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] data = new byte[0];
        if (apdu.length > 5) {
            data = new byte[apdu[4] & 0xFF];
            System.arraycopy(apdu, 5, data, 0, data.length);
        }
        switch (ins) {
            case 0xA4:
                return select(data, p2);
            case 0xA8:
                return gpo();
            case 0xB2:
                byte[] record = records.get((p2 >> 3) + ":" + p1);
                return record == null ? "6A83" : HandleData.bytesToHexString1(record) + "9000";
            case 0xCA:
                String tag = p1 == 0 ? String.format("%02X", p2) : String.format("%02X%02X", p1, p2);
                byte[] value = objects.get(tag);
                return value == null ? "6A88" : HandleData.bytesToHexString1(tlv(tag, value)) + "9000";
            case 0xAE:
                return generateAC(p1, data);
            case 0x82:
                return externalAuthenticate(data);
            case 0xDA:
                byte[] put = new byte[Math.max(0, data.length - 4)];
                System.arraycopy(data, 0, put, 0, put.length);
                String header = HandleData.bytesToHexString1(apdu).substring(0, 10);
                String mac = HandleData.bytesToHexString1(mac(HandleData.HexString2Bytes(header
                        + HandleData.bytesToHexString1(put)))).substring(0, 8);
                if (!HandleData.bytesToHexString1(data).endsWith(mac)) {
                    return "6988";
                }
                objects.put(String.format("%02X%02X", p1, p2), put);
                return "9000";
            default:
                return "6D00";
        }
    }

    private String select(byte[] name, int p2) {
        byte[] aid = objects.get("84");
        if (p2 != 0 || aid == null || !HandleData.bytesToHexString1(aid).equals(HandleData.bytesToHexString1(name))) {
            return "6A82";
        }
        StringBuilder a5 = new StringBuilder();
        for (String tag : new String[]{"50", "87", "9F38", "BF0C"}) {
            if (objects.containsKey(tag)) {
                a5.append(HandleData.bytesToHexString1(tlv(tag, objects.get(tag))));
            }
        }
        String fci = HandleData.bytesToHexString1(tlv("84", aid))
                + HandleData.bytesToHexString1(tlv("A5", HandleData.HexString2Bytes(a5.toString())));
        return HandleData.bytesToHexString1(tlv("6F", HandleData.HexString2Bytes(fci))) + "9000";
    }

    /** Counts the transaction (ATC + 1) and answers in format one: AIP and AFL. */
    private String gpo() {
        byte[] atc = objects.get("9F36");
        int count = atc == null ? 1 : (((atc[0] & 0xFF) << 8) | (atc[1] & 0xFF)) + 1;
        objects.put("9F36", new byte[]{(byte) (count >> 8), (byte) count});
        issuerAuthFailed = false;
        String body = HandleData.bytesToHexString1(objects.get("82")) + HandleData.bytesToHexString1(objects.get("94"));
        return HandleData.bytesToHexString1(tlv("80", HandleData.HexString2Bytes(body))) + "9000";
    }

    /** Grants the cryptogram type asked for (P1 bits 8-7), AAC after a failed issuer authentication, in format one. */
    private String generateAC(int p1, byte[] cdolData) throws Exception {
        String atc = HandleData.bytesToHexString1(objects.get("9F36"));
        lastCryptogram = mac(HandleData.HexString2Bytes(HandleData.bytesToHexString1(cdolData)
                + HandleData.bytesToHexString1(objects.get("82")) + atc));
        String body = String.format("%02X", issuerAuthFailed ? 0 : p1 & 0xC0) + atc + HandleData.bytesToHexString1(lastCryptogram)
                + HandleData.bytesToHexString1(objects.get("9F10"));
        return HandleData.bytesToHexString1(tlv("80", HandleData.HexString2Bytes(body))) + "9000";
    }

    private String externalAuthenticate(byte[] data) throws Exception {
        if (lastCryptogram == null || data.length < 10) {
            return "6985";
        }
        String arc = HandleData.bytesToHexString1(new byte[]{data[8], data[9]});
        String arpc = HandleData.bytesToHexString1(mac(HandleData.HexString2Bytes(
                HandleData.bytesToHexString1(lastCryptogram) + arc)));
        issuerAuthFailed = !arpc.equals(HandleData.bytesToHexString1(data).substring(0, 16));
        return issuerAuthFailed ? "6300" : "9000";
    }

    private static byte[] mac(byte[] input) throws Exception {
        Session session = new Session();
        Key key = session.setKey(new SecretKeySpec(new byte[24], "DESede"), cardKey, (short) 0, (short) 16);
        session.initcipher(ALG.MACcalculate, Cipher.ENCRYPT_MODE, Session.MODE_SIGN, key, null);
        byte[] mac = new byte[8];
        session.sign(ALG.MACcalculate, input, (short) 0, (short) input.length, mac, (short) 0);
        return mac;
    }

    private static byte[] tlv(String tag, byte[] value) {
        String len = value.length < 0x80 ? String.format("%02X", value.length) : String.format("81%02X", value.length);
        return HandleData.HexString2Bytes(tag + len + HandleData.bytesToHexString1(value));
    }

    @Override
    public boolean initDevice() throws Exception {
        return objects != null;
    }

    @Override
    public void disconnect() throws Exception {
    }

    @Override
    public String GetATR() throws Exception {
        return objects == null ? "" : "3B00";
    }

    @Override
    public String GetSEID() throws Exception {
        byte[] cplc = objects == null ? null : objects.get("9F7F");
        return cplc == null ? "" : HandleData.bytesToHexString1(cplc);
    }

    @Override
    public boolean isConnected() {
        return objects != null;
    }
}
