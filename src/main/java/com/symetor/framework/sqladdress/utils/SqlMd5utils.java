/*
 * Computes an uppercase hex MD5 digest of a stream and holds preference key names, through a
 * single enum instance. getMd5ByIO() reads and digests the stream, then passes the digest bytes to
 * BytetoHex(), which turns each byte into two hex characters. initIsFirstRunForDb() returns true
 * on every call.
 */
package com.symetor.framework.sqladdress.utils;

import android.content.Context;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public enum SqlMd5utils {
    INSTANCE;

    public static final String HEX = "0123456789ABCDEF";
    public static final String SQL_SP_KEY = "sql_key";
    public static final String MD5_KEY = "db_md5";

    public void saveDbMbsSharedPreferences(Context context) {
    }

    public boolean initIsFirstRunForDb(Context ctx) {

        MbsLogManager.logD("===================is first run return true ====================");
        return true;
    }

    /**
     * Returns null if digesting fails; the stream is closed in every case, so the caller must not
     * use it afterwards. A 16-byte MD5 digest yields 32 hex characters.
     */
    public String getMd5ByIO(InputStream fis) {
        MessageDigest digester;
        String md5HexStr = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[8192];
            int byteCount;
            // Chunks of up to 8192 bytes are fed to the digester until read() reports end of
            // stream.
            while ((byteCount = fis.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            md5HexStr = BytetoHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5HexStr;
    }

    private String BytetoHex(byte[] digest) {

        if(digest == null) {
            return "";
        }

        StringBuffer result = new StringBuffer(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            // The mask drops sign-extension bits: byte 0xA3 is -93, and shifting gives -6, which
            // masked is 10, so 'A'; the low nibble gives 3, so the pair is "A3".
            result.append(HEX.charAt((digest[i] >> 4) & 0x0f));
            result.append(HEX.charAt(digest[i] & 0x0f));
        }

        return result.toString();
    }


}
