package util;

import java.util.Locale;

/**
 * Hex text and byte arrays. Hex out is upper case; hex in may be either case and may carry spaces.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] data) {
        // Null stays null.
        return data == null ? null : bytesToHex(data, data.length);
    }

    /** The first len bytes of data as hex. */
    public static String bytesToHex(byte[] data, int len) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(len * 2);
        // A len larger than the array is capped at its length.
        for (int i = 0; i < len && i < data.length; i++) {
            // Masking after the shift drops a negative byte's sign bits, so (byte) 0xA5 gives
            // "A5", not a sign-extended value.
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHex(byte[] data) {
        return bytesToHex(data);
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String bytesToHexString(byte[] data) {
        return bytesToHex(data);
    }

    /** Null or empty text, or text of odd length, gives null. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Only spaces are removed, so all-space text gives null. Tabs, newlines or a "0x" prefix
        // make parseInt throw NumberFormatException.
        String s = hex.replace(" ", "").toUpperCase(Locale.ENGLISH);
        if (s.length() == 0 || s.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Pairs above 7F wrap to negative bytes on the cast; "FF" gives -1.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] fromHexString(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }
}
