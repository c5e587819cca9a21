package com.symetor.safe.phone;

import java.io.UnsupportedEncodingException;

/**
 * Rereads the ISO-8859-1 text HttpUtil returns when its bytes are GBK.
 */
public class CharsetUtil {

    /** text read as ISO-8859-1 whose bytes are really GBK, read again as GBK; null stays null */
    public static String ISO2GBK(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(text.getBytes("ISO-8859-1"), "GBK");
        } catch (UnsupportedEncodingException e) {
            // Left unchanged when a charset is unsupported.
            return text;
        }
    }
}
