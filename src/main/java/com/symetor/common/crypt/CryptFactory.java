package com.symetor.common.crypt;

import com.symetor.common.safe.EbsSafeManager;

/**
 * Gives the tool that turns secure-keyboard input back into plain text.
 */
public class CryptFactory {

    /**
     * One shared, stateless tool; the work is left to EbsSafeManager.
     */
    private static final CryptTool cryptTool = new CryptTool();

    public static CryptTool getCryptTool() {
        return cryptTool;
    }

    public static class CryptTool {
        public String decrypt(String text) {
            return EbsSafeManager.decryptString(text);
        }
    }
}
