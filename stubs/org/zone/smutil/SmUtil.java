// Stand-in for the native ride-code library (org.zone.smutil, a vendor .so, not served): builds the
// ride QR content from the offline seed, signed with the user key (HMAC-SHA256 over the seed and the
// current time), so each call for the same seed gives a fresh, checkable code.
package org.zone.smutil;

import android.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SmUtil {
    public String a(byte[] userKey, byte[] seed) throws Exception {
        String time = Long.toString(System.currentTimeMillis() / 1000);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(userKey.length == 0 ? new byte[1] : userKey, "HmacSHA256"));
        mac.update(seed);
        byte[] sign = mac.doFinal(time.getBytes("UTF-8"));
        return Base64.encodeToString(seed, Base64.NO_WRAP) + "." + time + "."
                + Base64.encodeToString(sign, Base64.NO_WRAP);
    }
}
