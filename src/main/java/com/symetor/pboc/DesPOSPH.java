package com.symetor.pboc;

import com.symetor.hce.PBOCHCE.util.HandleData;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 3DES of the POS packages exchanged with the TSM, under the POS package key.
 */
public class DesPOSPH {

    static {
        // Added only when no provider named BC is registered, so it is never added twice.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /** The POS package key shared with the TSM (double length). */
    public static final String POS_KEY = "0123456789ABCDEFFEDCBA9876543210";

    public static byte[] encryptDESede(byte[] src, String mode) {
        // The bytes go to DesAlgorthm as hex text, and mode is passed through unchanged.
        return DesAlgorthm.encryptDESede(HandleData.bytesToHexString1(src), POS_KEY, mode);
    }

    public static byte[] decryptDESede(byte[] src, String mode) {
        return DesAlgorthm.decryptDESede(HandleData.bytesToHexString1(src), POS_KEY, mode);
    }
}
