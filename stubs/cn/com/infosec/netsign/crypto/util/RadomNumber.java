// Stand-in for the vendor crypto library's random number source (not served).
package cn.com.infosec.netsign.crypto.util;

import java.security.SecureRandom;

public class RadomNumber {

    public static byte[] getRandom() {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        return random;
    }
}
