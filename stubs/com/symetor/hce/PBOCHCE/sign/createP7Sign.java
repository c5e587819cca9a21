// Stand-in for the native PKCS#7 signer (a .so holding the signing key, not served): signs with
// SHA1withRSA under a key pair made once per process and returns the Base64 signature.
package com.symetor.hce.PBOCHCE.sign;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class createP7Sign {

    private static KeyPair keyPair;

    public static String P7Sign(Context context, String plainText) {
        return sign(plainText);
    }

    public static String P7Sign(String signKey, String plainText) {
        return sign(plainText);
    }

    private static synchronized String sign(String plainText) {
        try {
            if (keyPair == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
