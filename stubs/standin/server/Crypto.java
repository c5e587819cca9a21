// Part of the server stand-in (see StandInServer): the ciphers and digests the app's requests and replies use.
package standin.server;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

final class Crypto {
    /** The key and IVs the app uses (UserManager.encrypt / decryptUserInfo, RealNameTypeInViewModel). */
    static final String KEY = "YOUR_AES_KEY_16B";
    static final String USER_IV = "YOUR_AES_IV_16B_";
    static final String REAL_NAME_IV = "7354197600124561";

    static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = bytes(32);

    private Crypto() {
    }

    static String aesEncrypt(String text, String iv) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts what the app encrypted; null when it doesn't decrypt. */
    static String aesDecrypt(String base64, String iv) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HMAC of the text with this run's secret. */
    static byte[] hmac(String algorithm, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(SECRET, algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sign(String text) {
        return urlSafe(hmac("HmacSHA256", text));
    }

    static String urlSafe(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String token() {
        return urlSafe(bytes(24)).replace("=", "");
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
