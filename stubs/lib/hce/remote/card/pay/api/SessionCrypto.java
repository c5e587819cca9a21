// Stand-in for the remote HCE payment API's session cipher (not served): 3DES/ECB/PKCS5 under the
// hex session key, Base64 on the wire.
package lib.hce.remote.card.pay.api;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SessionCrypto {

    public static String encode(String text, String hexKey) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, hexKey).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decode(String text, String hexKey) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, hexKey).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String hexKey) throws Exception {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher;
    }
}
